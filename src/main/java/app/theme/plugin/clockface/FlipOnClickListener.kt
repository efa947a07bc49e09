/*
 * Flips a clock face like a card when it is tapped, and steps through the loaded theme packages. A
 * click turns the view from flat to edge-on. FlipEndListener then switches the theme and turns the
 * other view back to flat through flip. Clicks less than a second after the previous one are
 * dropped.
 */
package app.theme.plugin.clockface

import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.theme.plugin.ThemeManager
import app.util.PreferenceHolder
import com.raltanix.app.sceneclock.plugin.Theme
import com.raltanix.app.sceneclock.ui.MainClockView

class FlipOnClickListener(val view: View, val secondaryView: View?) : View.OnClickListener {
    var lastClickTime: Long = 0
    var callback: Callback? = null

    init {
        // Both faces share this listener, so tapping either one starts a flip.
        view.setOnClickListener(this)
        if (view != secondaryView) {
            secondaryView?.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= 1000) {
            (callback as MainClockView.ClockCallback?)?.let {
                // Only the very first flip notifies the clock view
                if (!PreferenceHolder.getInstance().getBoolean("cm_cct_dkdkf", false)) {
                    PreferenceHolder.getInstance().edit().putBoolean("cm_cct_dkdkf", true).apply()
                    with(it.clockView) {
                        updateHintVisibility()
                    }
                }
            }
            flip(view, 0f, -90f, FlipEndListener(this), false)
        }
        // This is updated even for dropped clicks. After a flip at 0 ms, taps at 800 and 1500 ms
        // are both dropped, because each comes less than 1000 ms after the one before.
        lastClickTime = now
    }

    interface Callback {

    }

    fun flip(flipView: View, start: Float, end: Float, listener: AnimatorListener, resetRotation: Boolean) {
        val preRotationX = flipView.rotationX
        val animator = ObjectAnimator.ofFloat(flipView, "rotationX", start, end).apply {
            duration = 450
            addListener(FlipAnimatorListener(listener, resetRotation, flipView, preRotationX))
        }

        // A view that has not been laid out yet, such as one just made visible, reports 0, so the
        // main view's size sets the pivot.
        val width = if (flipView.width == 0) view.width else flipView.width
        val height = if (flipView.height == 0) view.height else flipView.height

        flipView.pivotX = width.toFloat() / 2f
        flipView.pivotY = height.toFloat() / 2f
        flipView.cameraDistance = 16000f * flipView.resources.displayMetrics.density

        AnimatorSet().apply {
            setInterpolator(DecelerateInterpolator())
            playTogether(animator)
            setTarget(flipView)
            start()
        }
    }

    companion object {
        fun switchToNextTheme() {
            val loadedThemePackages = ThemeManager.loadedPackages
            val currentPkg = ThemeManager.currentPackage
            val currentIndex = loadedThemePackages.indexOf(currentPkg)
            // Wraps around: with three packages, index 2 gives 0, and a package missing from the
            // list (index -1) also gives 0.
            val newIndex = if (currentIndex + 1 >= loadedThemePackages.size) 0 else currentIndex + 1
            val newPkg = loadedThemePackages[newIndex]
            ThemeManager.setCurrentPackage(newPkg)
        }

        /**
         * Picks the same next package as switchToNextTheme without switching to it, and falls back
         * to the current theme if none loads for that package.
         */
        fun getNextTheme(): Theme {
            val loadedThemePackages = ThemeManager.loadedPackages
            val currentPkg = ThemeManager.currentPackage
            val currentIndex = loadedThemePackages.indexOf(currentPkg)
            val newIndex = if (currentIndex + 1 >= loadedThemePackages.size) 0 else currentIndex + 1
            val newPkg = loadedThemePackages[newIndex]
            return ThemeManager.getTheme(newPkg) ?: ThemeManager.currentTheme!!
        }
    }
}
