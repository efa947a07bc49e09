/*
 * Builds a right-aligned drop-down column of menu icons from the items of MenuActions, each icon
 * with an optional text label on its start side, and animates the column in and out.
 * onFinishInflate creates the views once and keeps imageViews and textViews index-aligned, with
 * null for items without text. Theme events then swap icon drawables and label colors. showMenu
 * fades the layout in and drops each row into place with a staggered delay, hiding the activity's
 * menu button. animateHide fades the layout out and hands over to hideMenu, which brings the
 * button back. Taps on any row or on the layout itself run the item action, open the timer or
 * stopwatch screen where needed, and then start the fade-out.
 */
package com.raltanix.app.sceneclock.ui

import app.clock.core.main.ClockActivityHolder
import app.clock.core.main.stopwatch.StopwatchFragment
import app.clock.core.main.timer.TimerFragment
import app.animation.easing.Easings
import app.menu.MenuActions
import app.menu.MenuItem
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ThemeManager
import app.util.DensityUtils
import app.util.StatusBarUtil
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import com.raltanix.app.sceneclock.DeskClock
import com.raltanix.app.sceneclock.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainDropDownMenuLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), View.OnClickListener {
    /**
     * Ids of the icons added so far; the last one is the anchor the next icon is placed below.
     */
    private val imageViewIds = ArrayList<Int>()
    private val imageViews = ArrayList<ImageView>()
    /**
     * One entry per icon, null when the item has no label, so index i always matches
     * imageViews[i].
     */
    private val textViews = ArrayList<TextView?>()
    private var menuListener: MenuListener? = null
    private val imgWidth: Int = DensityUtils.dp2px(48F)  //图标宽高都相同
    val marginRight = DensityUtils.dp2px(20F)
    val marginTop = DensityUtils.dp2px(10F)
    val marginBottom = DensityUtils.dp2px(10F)
    val paddingTextLeft = DensityUtils.dp2px(30F)
    val paddingTextRight = DensityUtils.dp2px(20F)

    val textSizeSp = 14F   //sp
    val textColor: Int = Color.WHITE

    private var adKey: String? = null
    private var adLoaded:Boolean = false
    private var contentContainer: RelativeLayout? = null

    /**
     * Status bar height, added to the first icon's top margin so the column starts below the
     * status bar.
     */
    var layoutTopMargin = StatusBarUtil.getStatusBarHeight(context)

    fun getImgW(): Int {
        return imgWidth
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()

        val menu = MenuActions

        for (menuItem: MenuItem in menu.items) {

            // -1 means no icon exists yet, so the first icon gets no BELOW rule and sits at the
            // top.
            var aboveId = -1
            if (imageViewIds.size > 0) {
                aboveId = imageViewIds[imageViewIds.size - 1]
            }

            val imgId = menuItem.id
            val imageView = ImageView(context)
            imageView.setOnClickListener(this)
            imageView.tag = menuItem
            imageView.id = menuItem.id
            imageView.setImageResource(menuItem.drawableResId)
            imageView.setBackgroundResource(R.drawable.item_menu_dropdown_img_bg)
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            var params = RelativeLayout.LayoutParams(imgWidth, imgWidth) //为了垂直居中，设置宽高相同
            if (aboveId != -1) {
                params.addRule(RelativeLayout.BELOW, aboveId)
            }
            params.addRule(ALIGN_PARENT_END)
            params.topMargin = marginTop
            // Example: if marginTop is 20 px and the status bar is 48 px, the first icon gets a 68
            // px top margin and every later icon 20 px.
            if (imageViewIds.size == 0) {
                params.topMargin = marginTop + layoutTopMargin
            }
            params.rightMargin = marginRight
            params.bottomMargin = marginBottom
            addView(imageView, params)
            imageViews.add(imageView)
            val textResId = menuItem.textResId
            // A textResId of -1 marks an item without a label; a null is still added below to keep
            // the lists aligned.
            if (textResId != -1) {
                val textView = TextView(context)
                textView.setOnClickListener(this)
                textView.tag = menuItem
                textView.setText(textResId)
                textView.setGravity(Gravity.CENTER)
                textView.setPadding(paddingTextLeft, 0, paddingTextRight, 0)
                textView.setTextColor(textColor)
                textView.setTextSize(textSizeSp)
                // The label is as tall as the icon and aligned to its top, so Gravity.CENTER puts
                // the text on the icon's vertical middle.
                params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imgWidth)
                params.addRule(RelativeLayout.ALIGN_TOP, imgId)
                params.addRule(START_OF, imgId)
                addView(textView, params)
                textViews.add(textView)
            } else {
                textViews.add(null)
            }
            imageViewIds.add(imgId)
        }
        // Theme colors are applied only after all views exist, so every icon and label is covered.
        onApplyThemeEvent(null)

        // The layout itself listens too, so a tap outside the rows reaches onClick without a
        // MenuItem tag and only hides the menu.
        setOnClickListener(this)
        contentContainer = findViewById<RelativeLayout>(R.id.layout_menu_content)
    }

    /**
     * Only acts when a theme is loaded. Icons whose id has no case keep the resource image set at
     * inflation, and both setting ids take the same setting icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyThemeEvent(e: ApplyThemeEvent?) {
        ThemeManager.currentTheme?.let {
            for (imageView in imageViews) {
                var drawable: Drawable? = null
                when(imageView.id) {
                    R.id.menu_item_setting -> {
                        drawable = it.getDrawable(it.themeBean.mainIconSetting)
                    }
                    R.id.item_menu_image_setting2 -> {
                        drawable = it.getDrawable(it.themeBean.mainIconSetting)
                    }
                    R.id.item_menu_image_close -> {
                        drawable = it.getDrawable(it.themeBean.mainIconClose)
                    }
                    R.id.menu_item_feedback -> {
                        drawable = it.getDrawable(it.themeBean.mainIconFeedback)
                    }
                    R.id.menu_item_screensaver -> {
                        drawable = it.getDrawable(it.themeBean.mainIconScreenSaver)
                    }
                    R.id.menu_item_bedside -> {
                        drawable = it.getDrawable(it.themeBean.mainIconBedside)
                    }
                    R.id.item_menu_image_timer -> {
                        drawable = it.getDrawable(it.themeBean.mainIconTimer)
                    }
                    R.id.item_menu_image_stopwatch -> {
                        drawable = it.getDrawable(it.themeBean.mainIconStopwatch)
                    }
                }
                drawable?.let {
                    imageView.setImageDrawable(it)
                }
            }
            val themeTextColor = it.getColor(it.themeBean.textColor)
            for (textView in textViews) {
                // A theme color of 0 falls back to the default white label color.
                if (themeTextColor == 0) {
                    textView?.setTextColor(textColor)
                } else {
                    textView?.setTextColor(themeTextColor)
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

    }


    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

    }


    /**
     * Declares no methods; onClick, hideMenu and showMenu cast the listener to ClockActivityHolder
     * to reach the activity, so any listener set here must also be one or the cast throws.
     */
    interface MenuListener

    override fun onClick(v: View) {
        when (v.id) {
            else -> {}
        }
        val tag = v.tag
        // Items first go through MenuActions; timer and stopwatch also open their fragment, titled
        // with the item's label string, but only when a listener is set.
        if (tag is MenuItem) {
            MenuActions.onItemClick(this, tag)
            menuListener?.let {
                val clockActivityHolder = it as ClockActivityHolder
                val itemId = tag.id
                if (itemId == R.id.item_menu_image_timer) {
                    val title = clockActivityHolder.activity.getString(tag.textResId)
                    DeskClock.showFragment(clockActivityHolder.activity, true, TimerFragment::class.java, title)
                } else if (itemId == R.id.item_menu_image_stopwatch) {
                    val title = clockActivityHolder.activity.getString(tag.textResId)
                    DeskClock.showFragment(clockActivityHolder.activity, true, StopwatchFragment::class.java, title)
                }
            }
        }

        // Every tap, including one on the background, starts the fade-out.
        animateHide(null)
    }

    /**
     * Skips the work when the same key arrives again and is already loaded; otherwise it stores
     * the key and runs onShowComplete if the menu is showing.
     */
    fun setAdKey(adKey: String) {
        if (TextUtils.equals(adKey, this.adKey) && adLoaded) {
            return
        }
        this.adKey = adKey
        if (visibility == VISIBLE) {
            onShowComplete()
        }
    }

    fun setOnMenuListener(listener: MenuListener) {
        menuListener = listener
    }

    /**
     * Returns scale, offset, alpha and rotation to their resting values after an animation ends or
     * is cancelled; the view must not be null.
     */
    fun resetView(view: View?) {
        ViewCompat.setScaleX(view!!, 1f)
        ViewCompat.setScaleY(view, 1f)
        ViewCompat.setTranslationY(view, 0f)
        ViewCompat.setAlpha(view, 1f)
        ViewCompat.setRotation(view, 0f)
        view.clearAnimation()
    }

    /**
     * Alpha is restored to 1 before hiding, so the layout is opaque again when it is next shown.
     * The activity's menu button comes back and the optional action runs last.
     */
    fun hideMenu(action: Runnable?) {
        ViewCompat.setAlpha(this, 1f)
        visibility = INVISIBLE
        menuListener?.let {
            val menuToggle = (it as ClockActivityHolder).activity.menuButton
            menuToggle.setVisibility(View.VISIBLE)
        }
        action?.run()
    }

    fun clearMenu() {
        contentContainer?.removeAllViews()
        adKey = null
        adLoaded = false
    }

    fun onShowComplete() {

    }

    /**
     * Does nothing unless the menu is visible. Fades to 0 over 300 ms, and both end and cancel go
     * to hideMenu, so the action runs either way.
     */
    fun animateHide(action: Runnable?) {
        if (visibility != VISIBLE) {
            return
        }
        val animator = ViewCompat.animate(this)
        animator.alpha(0f)
        animator.setInterpolator(Easings.createInterpolator(7, 0))
        animator.setListener(object : AnimationCallbackListener() {
            override fun onAnimationCancel(view: View) {
                hideMenu(action)
            }

            override fun onAnimationEnd(view: View) {
                hideMenu(action)
            }
        })
        animator.setDuration(300).start()
    }

    /**
     * Shows the layout, re-applies a stored ad key, hides the activity's menu button, then
     * animates each row in.
     */
    fun showMenu() {
        visibility = VISIBLE
        adKey?.let {
            setAdKey(it)
        }
        menuListener?.let {
            val clockActivityHolder = it as ClockActivityHolder
            val deskClock = clockActivityHolder.activity
            deskClock.menuButton.visibility = View.INVISIBLE
        }


        // Row i waits (i + 1) * 50 ms, so with three rows the starts fall at 50, 100 and 150 ms,
        // each lasting 400 ms.
        val len = imageViews.size
        val delay = 50
        for ((num, index) in (0 until len).withIndex()) {
            val imageView: ImageView = imageViews[index]
            val textView: TextView? = textViews[index]
            // The whole layout is set to alpha 0 here and faded back to 1 by the animator after
            // the loop.
            ViewCompat.setAlpha(this, 0f)
            // Each row starts at 60% size around its center, transparent and lifted by its own
            // measured height, then animates back to rest.
            ViewCompat.setPivotX(imageView, (imageView.measuredWidthAndState / 2).toFloat())
            ViewCompat.setPivotY(imageView, (imageView.measuredHeightAndState / 2).toFloat())
            ViewCompat.setScaleX(imageView, 0.6f)
            ViewCompat.setScaleY(imageView, 0.6f)
            ViewCompat.setAlpha(imageView, 0f)
            ViewCompat.setTranslationY(imageView, -imageView.measuredHeightAndState.toFloat())

            var decorAnimator = ViewCompat.animate(imageView)
            decorAnimator
                    .alpha(1f)
                    .setInterpolator(Easings.createInterpolator(7, 0))
                    .setDuration(400)
                    .setStartDelay(((num + 1) * delay).toLong())
                    .translationY(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setListener(object : AnimationCallbackListener() {
                        override fun onAnimationCancel(view: View) {
                            resetView(imageView)
                        }

                        override fun onAnimationEnd(view: View) {
                            resetView(imageView)
                        }
                    })
                    .start()
            // Labels follow the same timing and lift as their icon but do not scale.
            if (textView != null) {
                ViewCompat.setTranslationY(textView, -imageView.measuredHeightAndState.toFloat())
                ViewCompat.setAlpha(textView, 0f)
                decorAnimator = ViewCompat.animate(textView)
                decorAnimator
                        .alpha(1f)
                        .setInterpolator(Easings.createInterpolator(7, 0))
                        .setDuration(400)
                        .setStartDelay(((num + 1) * delay).toLong())
                        .translationY(0f)
                        .setListener(object : AnimationCallbackListener() {
                            override fun onAnimationCancel(view: View) {
                                resetView(textView)
                            }

                            override fun onAnimationEnd(view: View) {
                                resetView(textView)
                            }
                        })
                        .start()
            }
        }
        // Fades the layout in over 300 ms while the rows animate.
        val decorAnimator = ViewCompat.animate(this)
        decorAnimator
                .alpha(1f)
                .setListener(object : AnimationCallbackListener() {
                    override fun onAnimationCancel(view: View) {
                        resetView(this@MainDropDownMenuLayout)
                    }

                    override fun onAnimationEnd(view: View) {
                        resetView(this@MainDropDownMenuLayout)
                    }
                })
                .setDuration(300).start()
    }

    /**
     * Supplies an empty onAnimationStart so the anonymous listeners above need only implement end
     * and cancel.
     */
    private abstract inner class AnimationCallbackListener : ViewPropertyAnimatorListener {
        override fun onAnimationStart(view: View) {}

    }


}
