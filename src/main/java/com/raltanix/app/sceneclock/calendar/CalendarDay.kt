/*
 * Draws one calendar day cell from a CalendarDate.DayInfo and reports clicks on it. Setting day
 * calls updateDay, which writes the day number, picks a text color from today and current-month
 * flags, picks a background, and shows or hides the dot view. onFinishInflate must run first: it
 * finds the child views, loads the drawables and installs the click handler. Theme events recolor
 * the drawables and the three text colors, then redraw through updateDay.
 */
package com.raltanix.app.sceneclock.calendar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.calendar.model.CalendarDate
import app.calendar.ui.DayBinder
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ApplyThemeSubscriber
import app.theme.plugin.ThemeManager
import app.util.DensityUtils
import com.raltanix.app.sceneclock.R

/**
 * One day cell of the calendar grid. The checked state is stored in the bound DayInfo's isChecked
 * flag, so it stays with the DayInfo when the cell is rebound.
 */
class CalendarDay : RelativeLayout, ApplyThemeSubscriber {
    private var dayText: TextView? = null
    private var redDotView: View? = null
    /**
     * Receives bind(null, this, day) on each click of this cell; clicks do nothing while it is
     * null.
     */
    internal var mOnInternalDayClickListener: DayBinder? = null
    var bgDrawable: Drawable? = null
    var selectBgDrawable: Drawable? = null
    var redDotDrawable: Drawable? = null

    /**
     * Pixel width of a 2dp stroke, used to draw the ring around a checked day when a theme is
     * applied.
     */
    val selectBgDrawableStrokeWidth = DensityUtils.dp2px(2f)

    @JvmOverloads
    constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attributes, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * With no day bound, only the field changes.
     */
    var checked: Boolean = false

        set(value) {
            field = value
            day?.isChecked = value
        }

    var highlight: Boolean = false
        set(value) {
            field = value
        }

    /**
     * Every assignment redraws the cell, even one with the same DayInfo.
     */
    var day: CalendarDate.DayInfo? = null
        set(value) {
            field = value
            updateDay()
        }

    var normalTextColor = Color.WHITE
    /**
     * Starts as white, copied from normalTextColor at construction. After that it changes only
     * through theming or setTextColor.
     */
    var otherTextColor = normalTextColor
    var highlightTextColor = Color.WHITE

    /**
     * Before onFinishInflate the views are null, so the safe calls make this change only the
     * checked and highlight fields.
     */
    fun updateDay() {
        day?.dayOfMonth?.let {
            dayText?.setText(it.toString())
        }

        // Reading isChecked back into checked writes the same value again and does not recurse.
        highlight = day?.isToday == true
        checked = day?.isChecked == true

        // Example: today in the shown month gets highlightTextColor, any other day of it gets
        // normalTextColor, and a day from a neighbouring month gets otherTextColor even if it is
        // today.
        if (day?.currentMonth == true) {
            if (day?.isToday == true) {
                dayText?.setTextColor(highlightTextColor)
            } else {
                dayText?.setTextColor(normalTextColor)
            }
        } else {
            dayText?.setTextColor(otherTextColor)
        }

        dayText?.let {
            val bg: Drawable?
            bg = when {
                day?.isToday == true -> {
                    bgDrawable
                }
                day?.isChecked == true -> {
                    selectBgDrawable
                }
                else -> {
                    null
                }
            }
            it.setBackground(bg)
        }

        // The dot follows the DayInfo's isHighlighted flag, not this view's highlight property.
        if (day?.isHighlighted == true) {
            redDotView?.visibility = View.VISIBLE
        } else {
            redDotView?.visibility = View.GONE
        }
    }

    override fun onApplyThemeEvent(event: ApplyThemeEvent) {
        // With no current theme, nothing changes.
        val theme = ThemeManager.currentTheme ?: return
        val normalTextColor = theme.getColor(
                theme.themeBean.calendarDayTextColor
        )
        val otherTextColor = theme.getColor(
                theme.themeBean.calendarDayTextDarkColor
        )
        val highlightTextColor = theme.getColor(
                theme.themeBean.calendarDayTextBrightColor
        )
        val selectDrawableBgColor = theme.getColor(
                theme.themeBean.calendarDayBrightBgColor
        )
        val redDotTextColor = theme.getColor(
                theme.themeBean.calendarDayRedDotColor
        )

        (bgDrawable as? GradientDrawable)?.let {
            // mutate gives this drawable its own state, so the color change does not reach other
            // drawables loaded from the same resource.
            it.mutate()
            it.setColor(selectDrawableBgColor)
        }
        (selectBgDrawable as? GradientDrawable)?.let {
            it.mutate()
            // The checked background gets only a colored stroke, while bgDrawable above is filled.
            it.setStroke(selectBgDrawableStrokeWidth, selectDrawableBgColor)
        }
        (redDotDrawable as? GradientDrawable)?.let {
            it.mutate()
            it.setColor(redDotTextColor)
        }
        this.normalTextColor = normalTextColor
        this.otherTextColor = otherTextColor
        this.highlightTextColor = highlightTextColor

        // Redraws so the new colors apply to the day already bound.
        updateDay()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        dayText = findViewById(R.id.day)
        redDotView = findViewById(R.id.red_dot)
        setOnClickListener {
            mOnInternalDayClickListener?.bind(null, this, day)
        }

        // Loaded only here, so a theme event before inflation finds null drawables and recolors
        // nothing.
        bgDrawable = resources.getDrawable(R.drawable.day_del_bg)
        selectBgDrawable = resources.getDrawable(R.drawable.day_select_bg)
        redDotDrawable = resources.getDrawable(R.drawable.red_dot)
        // Only the dot drawable is installed now; the day text's background is chosen per state in
        // updateDay.
        redDotView?.background = redDotDrawable
    }

    /**
     * The next updateDay replaces this text with the day number.
     */
    fun setText(text: String) {
        dayText?.text = text
    }

    /**
     * Sets all three colors so every state looks alike, until the next theme event overwrites
     * them.
     */
    fun setTextColor(color: Int) {
        normalTextColor = color
        highlightTextColor = color
        otherTextColor = color
    }


}
