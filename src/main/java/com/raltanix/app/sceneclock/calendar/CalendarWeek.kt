/*
 * Shows one week as a horizontal row of seven CalendarDay children, which it picks up by position
 * once inflation finishes. It passes the week's day data, text, text colour and theme events on to
 * those children, and draws them shifted down by offset. It also acts as each day's click binder
 * and forwards those calls to mOnInternalDayClickListener. onFinishInflate must run before days is
 * set, because the setter only writes into views stored there.
 */
package com.raltanix.app.sceneclock.calendar

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import app.calendar.ui.DayBinder
import app.calendar.model.CalendarDate
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ApplyThemeSubscriber

class CalendarWeek : LinearLayout, ApplyThemeSubscriber, DayBinder {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        // Children are not clipped to their own bounds, so their drawing can reach past them.
        clipChildren = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        clipChildren = false
    }

    internal var mOnInternalDayClickListener: DayBinder? = null

    var days: Array<CalendarDate.DayInfo>? = null
        set(value) {
            field = value
            value?.let {
                // A non-empty array needs at least seven entries, because indices 0 to 6 are read
                // directly and a shorter array throws. Null or empty leaves the day views
                // unchanged.
                if (it.isNotEmpty()) {
                    for (i in 0..6) {
                        dayViews[i]?.day = value[i]
                        // todo: set listener only once
                        dayViews[i]?.mOnInternalDayClickListener = this
                    }
                }
            }
        }
    var offset: Int = 0
        set(value) {
            field = value
            // Redrawing makes dispatchDraw apply the new shift.
            invalidate()
        }
    private var dayViews = arrayOfNulls<CalendarDay>(7)

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn shifted down by offset pixels, and the shift is undone afterwards so
        // the parent's canvas comes back unchanged. Layout bounds and touch areas do not move.
        canvas.translate(0f, offset.toFloat())
        super.dispatchDraw(canvas)
        canvas.translate(0f, -offset.toFloat())
    }

    override fun onApplyThemeEvent(event: ApplyThemeEvent) {
        for (day in dayViews) {
            day?.onApplyThemeEvent(event)
        }
    }

    override fun bind(week: CalendarWeek?, day: CalendarDay?, dayInfo: CalendarDate.DayInfo?) {
        // The week argument is replaced with this row. Nothing happens when no listener is set.
        mOnInternalDayClickListener?.bind(this, day, dayInfo)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0..6) {
            // The first seven children must all be CalendarDay, or this cast throws.
            dayViews[i] = getChildAt(i) as CalendarDay
        }
    }

    fun setText(ss: Array<String>) {
        // Entries of ss past seven are ignored, and days past ss.size keep their text.
        dayViews.forEachIndexed { index, calendarDay ->
            calendarDay?.takeIf { index < ss.size }?.setText(ss[index])
        }
    }

    fun setTextColor(color: Int) {
        dayViews.forEach {
            it?.setTextColor(color)
            it?.updateDay()
        }
    }

    fun refreshDays() {
        for (i in 0..6) {
            dayViews[i]?.updateDay()
        }
    }

}
