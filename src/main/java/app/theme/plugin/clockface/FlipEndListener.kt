/*
 * Finishes a card flip of a clock face. When the first half-turn ends, it moves to the next theme
 * and swaps which view is shown. It then turns the new face in from edge-on to flat, and
 * afterwards asks the clock view to restyle itself.
 */
package app.theme.plugin.clockface

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.view.View
import com.raltanix.app.sceneclock.ui.MainClockView

class FlipEndListener(val flipper: FlipOnClickListener) : AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        FlipOnClickListener.switchToNextTheme()
        // Without a secondary view, the same view is hidden and then shown again.
        val next = flipper.secondaryView ?: flipper.view
        flipper.view.visibility = View.GONE
        next.visibility = View.VISIBLE
        flipper.flip(next, 90f, 0.0f, object : AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Runs once the new face lies flat, and reapplies the clock style for the new theme
            // only when a callback is set.
            override fun onAnimationEnd(animation: Animator?) {
                (flipper.callback as MainClockView.ClockCallback?)?.let { callback ->
                    with(callback.clockView) {
                        applyClockStyle(callback.context, showing, primaryLabel, secondaryLabel)
                    }
                }
                animation?.cancel()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        }, false)
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
