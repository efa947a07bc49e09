/*
 * Lays out a month as a column of CalendarWeek rows plus one separate expanded week, and tracks
 * the selected day cell and its row. onFinishInflate counts the rows and hides the expanded week;
 * setMonth then gives each row its days, makes this view the rows' click receiver and picks
 * selectedDay and selectedWeek from the checked DayInfo. Day clicks arrive in bind, which moves
 * the check mark and tells the fragment behind onDayClickListener. updateScrollOffset drives the
 * collapse and expand animation: it shifts the selected row, fades the rows below it and, at the
 * maximum offset, swaps in the expanded week.
 */
package com.raltanix.app.sceneclock.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.calendar.model.CalendarDate
import app.calendar.ui.CalendarObserver
import app.calendar.ui.DayBinder
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ApplyThemeSubscriber
import com.raltanix.app.sceneclock.R

class CalendarMonth : RelativeLayout, ApplyThemeSubscriber, DayBinder {
    /**
     * A click on the already selected cell changes no check marks and only reaches the listener.
     */
    override fun bind(week: CalendarWeek?, day: CalendarDay?, dayInfo: CalendarDate.DayInfo?) {
        val previousDay = selectedDay
        if (previousDay != day) {
            selectedDay?.checked = false
            day?.checked = true
            selectedDay = day
            // A click coming from the expanded week keeps the current selectedWeek and just
            // redraws it.
            if (week != expandedWeek) {
                selectedWeek = week
            } else {
                selectedWeek?.refreshDays()
            }
        }
        onDayClickListener?.let {
            val previousInfo = previousDay?.day
            val clickedInfo = day?.day
            // The listener must be a CalendarFragment.DayClickListener, otherwise this cast
            // throws.
            val fragment = (it as CalendarFragment.DayClickListener).fragment
            // DayInfo values are compared with equals; with no earlier selection and a clicked
            // day, the else branch moves the calendar.
            if (previousInfo == clickedInfo) {
                CalendarFragment.handleSameDayClick(fragment, clickedInfo?.timeInMillis)
            } else if (clickedInfo != null) {
                // move the fragment's calendar to the clicked day and refresh it
                CalendarFragment.getCalendarDate(fragment).calendar.timeInMillis = clickedInfo.timeInMillis
                CalendarFragment.refreshCalendar(fragment)
            }
        }
    }

    var onDayClickListener: CalendarObserver? = null
    private var weekContainer: ViewGroup? = null
    private var expandedWeek: CalendarWeek? = null
    private var selectedDay: CalendarDay? = null
    private var selectedWeek: CalendarWeek? = null
    /**
     * Number of week rows, fixed in onFinishInflate; 0 before that, so the row loops do nothing.
     */
    var row = 0

    @JvmOverloads
    constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attributes, defStyleAttr) {
        clipChildren = false
    }

    fun refreshWeeks() {
        for (i in 0 until row) {
            // Every child of week_container must be a CalendarWeek, or this cast throws.
            val week = weekContainer?.getChildAt(i) as CalendarWeek
            week.refreshDays()
        }
        expandedWeek?.refreshDays()
    }

    override fun onApplyThemeEvent(event: ApplyThemeEvent) {
        expandedWeek?.onApplyThemeEvent(event)
        for (i in 0 until row) {
            val week = weekContainer?.getChildAt(i) as CalendarWeek
            week.onApplyThemeEvent(event)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        expandedWeek = findViewById<View>(R.id.expanded_week) as? CalendarWeek
        expandedWeek?.mOnInternalDayClickListener = this
        expandedWeek?.visibility = View.GONE

        weekContainer = findViewById(R.id.week_container)
        weekContainer?.clipChildren = false
        // Counted once; rows added to the container later are not seen.
        row = weekContainer?.childCount ?: 0
    }

    fun setMonth(daysOfMonth: Array<Array<CalendarDate.DayInfo>>) {
        for (i in 0 until row) {
            val week = weekContainer?.getChildAt(i) as CalendarWeek

            // The row index stored here is read back as sPos in updateScrollOffset.
            week.tag = i

            week.mOnInternalDayClickListener = this // the week's days are triggering our click listener
            // daysOfMonth must hold at least row weeks, or indexing throws.
            week.days = daysOfMonth[i]

            for ((index, dayInfo) in daysOfMonth[i].withIndex()) {
                // The week holding the checked day (its isChecked flag) becomes selectedWeek, the
                // week selected before it gets offset 0, and the checked day becomes selectedDay.
                if (dayInfo.isChecked) {
                    selectedWeek?.offset = 0
                    selectedWeek = week
                    if (dayInfo.isChecked) {
                        selectedDay = (week.getChildAt(index) as CalendarDay)
                    }
                }
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        clipChildren = false
    }

    fun updateScrollOffset(maxOffset: Int, offset: Int) {
        // Does nothing while no week is selected.
        selectedWeek?.let {
            // Offset relative to the selected row's top: with top 300, offset 350 gives 50 and
            // offset 200 gives 0.
            val clampedOffset = offset - it.top
            if (clampedOffset >= 0) {
                it.offset = clampedOffset
            } else {
                it.offset = 0
            }

            // The tag is set in setMonth; before that, this cast fails.
            val sPos = it.tag as Int
            for (i in 0 until row) {
                val week = weekContainer?.getChildAt(i) as CalendarWeek
                // weeks up to the selected one stay visible, the ones below fade out
                if (i <= sPos) {
                    week.alpha = 1f
                    week.visibility = View.VISIBLE
                } else {
                    // Example: offset 100 and week.top 400 give about 0.25, so the row's alpha is
                    // about 0.75; once offset reaches week.top the row is fully transparent.
                    val alpha = (offset + 0.01f) / week.top
                    week.alpha = 1 - if (alpha > 1) 1f else alpha
                }
            }

            // when fully expanded, expanded week is used,
            // otherwise child is used for animation purposes
            if (maxOffset == offset) {
                // The expanded week shows the same days as the selected row before it replaces the
                // container on screen.
                expandedWeek?.days = selectedWeek?.days
                weekContainer?.visibility = View.INVISIBLE
                expandedWeek?.visibility = View.VISIBLE
            } else {
                weekContainer?.visibility = View.VISIBLE
                expandedWeek?.visibility = View.GONE
            }
        }
    }
}
