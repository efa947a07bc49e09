/*
 * A switch row for choosing a start and an end date-time, plus an all-day toggle. initViews
 * inflates the range layout into the base stub and wires the four date and time texts to onClick,
 * which opens a DialogHelper picker and writes the picked value into the calendar object held by
 * startCalendar or endCalendar. After each pick, checkTimeRange either pulls the end forward or
 * tints the start, and updateDateView notifies dateChangedListener when a shown date changes.
 * updateCheckModify then compares the current values with the defaults captured by each property's
 * first assignment.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.alarm.ui.DialogHelper
import app.util.Log
import com.raltanix.app.sceneclock.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 设置开始/结束时间区间
 *
 */
class SetAlarmTimeRangeSubView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        BaseSetAlarmSwitchSubview(context, attrs, defStyleAttr), View.OnClickListener {

    private var startDateView: TextView? = null
    private var startTimeView: TextView? = null

    private var endDateView: TextView? = null
    private var endTimeView: TextView? = null

    /**
     * Each flag turns true on the first assignment of its property, so only that first value is
     * kept as the default.
     */
    private var allDaySet = false
    private var startSet = false
    private var endSet = false

    var dateChangedListener: DateChangedListener? = null

    /**
     * Normal and warning colors for the start texts, assigned in initViews.
     */
    var textColor = 0
    var textWarningColor = 0

    //下面三个变量用来保存默认值 用以在设置确认后比较值 判断是否有设置项被改动过
    private var defaultAllDay = false
    /**
     * Replaced by the first startCalendar or endCalendar assignment; until then they hold the time
     * of construction.
     */
    private var defaultStartCalendar: Calendar = Calendar.getInstance()
    private var defaultEndCalendar: Calendar = Calendar.getInstance()

    /**
     * Cleared at the start of every check and set only when an end edit leaves the start after the
     * end; start edits never set it.
     */
    var incorrectTime = false


    interface DateChangedListener {
        fun onStartDateChanged(calendar: Calendar)

        fun onEndDateChanged(calendar: Calendar)
    }

    /**
     * Acts only when the start is after the end. If the start falls on a later day, a start edit
     * copies the start's date to the end, while an end edit tints the start date. On the same day
     * with a later start time, a start edit copies hour and minute to the end, while an end edit
     * tints the start time. For example, with start 09:30 and end 08:00 on one day, a start edit
     * leaves the end at 09:30.
     */
    private fun checkTimeRange(isStart: Boolean) {
        if (startCalendar == null) {
            return
        }
        if (endCalendar == null) {
            return
        }
        incorrectTime = false
        if (startCalendar!!.timeInMillis > endCalendar!!.timeInMillis) {
            //比较年月日
            val startYear = startCalendar!![Calendar.YEAR]
            val startMonth = startCalendar!![Calendar.MONTH]
            val startDay = startCalendar!![Calendar.DAY_OF_MONTH]
            val startHour = startCalendar!![Calendar.HOUR_OF_DAY]
            val startMinute = startCalendar!![Calendar.MINUTE]
            val endYear = endCalendar!![Calendar.YEAR]
            val endMonth = endCalendar!![Calendar.MONTH]
            val endDay = endCalendar!![Calendar.DAY_OF_MONTH]
            val endHour = endCalendar!![Calendar.HOUR_OF_DAY]
            val endMinute = endCalendar!![Calendar.MINUTE]
            if (startYear > endYear
                    || startYear == endYear && startMonth > endMonth
                    || startYear == endYear && startMonth == endMonth && startDay > endDay) {
                // The start was just edited, so the end is moved to match rather than the start
                // being rejected.
                if (isStart) {
                    endCalendar!![Calendar.YEAR] = startYear
                    endCalendar!![Calendar.MONTH] = startMonth
                    endCalendar!![Calendar.DAY_OF_MONTH] = startDay
                    updateDateView(endDateView, endCalendar, false)
                    // On the same date now, an earlier end time takes the start's time too.
                    if (startHour > endHour || startHour == endHour && startMinute > endMinute) {
                        endCalendar!![Calendar.HOUR_OF_DAY] = startHour
                        endCalendar!![Calendar.MINUTE] = startMinute
                        Log.setTimeText(endTimeView, endCalendar)
                    }
                } else {
                    // The end was edited to fall before the start: nothing moves, the start date
                    // is tinted and incorrectTime tells the caller the range is invalid.
                    startDateView?.setTextColor(textWarningColor)
                    incorrectTime = true
                }
            } else {
                startDateView?.setTextColor(textColor)
                //比较小时
                if (startHour > endHour || startHour == endHour && startMinute > endMinute) {
                    if (isStart) {
                        endCalendar!![Calendar.HOUR_OF_DAY] = startHour
                        endCalendar!![Calendar.MINUTE] = startMinute
                        Log.setTimeText(endTimeView, endCalendar)
                    } else {
                        startTimeView?.setTextColor(textWarningColor)
                        incorrectTime = true
                    }
                } else {
                    startTimeView?.setTextColor(textColor)
                }
            }
        } else {
            startDateView?.setTextColor(textColor)
            startTimeView?.setTextColor(textColor)
        }
    }

    /**
     * Each of the four texts maps to its calendar and to start/end and date/time flags; any other
     * view leaves text null and returns.
     */
    override fun onClick(view: View?) {
        var text: TextView? = null
        var calendar: Calendar? = null
        var isStart = true
        var isDate = true

        when (view) {
            startDateView -> {
                text = startDateView
                calendar = startCalendar
                isStart = true
                isDate = true
            }
            startTimeView -> {
                text = startTimeView
                calendar = startCalendar
                isStart = true
                isDate = false
            }
            endDateView -> {
                text = endDateView
                calendar = endCalendar
                isStart = false
                isDate = true
            }
            endTimeView -> {
                text = endTimeView
                calendar = endCalendar
                isStart = false
                isDate = false
            }
        }

        if (text == null || calendar == null) {
            return
        }

        if (isDate) {
            // The result is written into calendar itself, the same object that startCalendar or
            // endCalendar holds, so their setters do not run and the cloned defaults stay
            // untouched.
            DialogHelper.showDatePicker(context, calendar, object : DialogHelper.Callback {
                override fun onConfirm(vararg objs: Any?) {
                    val value = objs[0]
                    if (value is Calendar) {
                        val year: Int = value[Calendar.YEAR]
                        val month: Int = value[Calendar.MONTH] + 1
                        val day: Int = value[Calendar.DAY_OF_MONTH]

                        calendar[Calendar.YEAR] = year
                        calendar[Calendar.MONTH] = month - 1
                        calendar[Calendar.DAY_OF_MONTH] = day

                        // The date text is refreshed first, which may notify the listener, and
                        // checkTimeRange may then move the end and notify again.
                        updateDateView(text, calendar, isStart)
                        checkTimeRange(isStart)
                    }
                    updateCheckModify()
                }

                override fun onShow() {

                }

                override fun onDismiss() {

                }
            })
        } else {
            DialogHelper.showTimePicker(context, calendar, object : DialogHelper.Callback {
                override fun onConfirm(vararg objs: Any?) {
                    // The time picker is expected to pass at least two values; a shorter result is
                    // ignored.
                    if (objs.size < 2) {
                        return
                    }
                    val cal = Log.applyTime(calendar, objs[0], objs[1])
                    // Only a non-null result from Log.applyTime refreshes the text, rechecks the
                    // range and recomputes the modified flag.
                    if (cal != null) {
                        Log.setTimeText(text, cal)

                        checkTimeRange(isStart)
                        updateCheckModify()
                    }
                }

                override fun onShow() {

                }

                override fun onDismiss() {

                }
            })
        }
    }

    var startCalendar: Calendar = Calendar.getInstance()
        set(calendar) {
            // Only the first assignment records a default; every assignment refreshes both texts,
            // and the date refresh may notify the listener.
            if (!startSet) {
                // a copy, so that later in-place edits of the calendar keep the default intact
                defaultStartCalendar = calendar.clone() as Calendar
                startSet = true
            }
            field = calendar
            updateDateView(startDateView, calendar, true)
            Log.setTimeText(startTimeView, calendar)
        }

    var endCalendar: Calendar = Calendar.getInstance()
        set(calendar) {
            if (!endSet) {
                // a copy, so that later in-place edits of the calendar keep the default intact
                defaultEndCalendar = calendar.clone() as Calendar
                endSet = true
            }
            field = calendar
            updateDateView(endDateView, calendar, false)
            Log.setTimeText(endTimeView, calendar)
        }

    var allDay: Boolean
        get() = mSwitch?.isChecked == true
        set(allDay) {
            // The first value becomes the default. Setting isChecked fires the switch listener
            // from initViews when the state changes, which toggles the time texts and recomputes
            // the modified flag.
            if (!allDaySet) {
                defaultAllDay = allDay
                allDaySet = true
            }
            mSwitch?.isChecked = allDay
        }

    // TODO: 可以把更新日期的操作放到各自的setter中去
    private fun updateDateView(view: TextView?, calendarP: Calendar?, start: Boolean) {
        // A null calendar falls back to the current time.
        var calendar = calendarP
        if (calendar == null) {
            calendar = Calendar.getInstance()
        }
        // Weekday, then year.month.day, in the default locale.
        val sdf = SimpleDateFormat("E,yyyy.MM.dd", Locale.getDefault())
        val dateStr = sdf.format(calendar.time)
        // The listener fires only when the shown text changes, so reassigning the same day stays
        // silent.
        if (view?.text != dateStr) {
            // 返回新值
            if (start) {
                dateChangedListener?.onStartDateChanged(calendar)
            } else {
                dateChangedListener?.onEndDateChanged(calendar)
            }
        }
        view?.text = dateStr
    }

    /**
     * Compares formatted strings, so differences below a minute do not count as changes; the
     * 12-hour time format keeps the AM/PM marker, so 09:30 AM and 09:30 PM still differ.
     */
    private fun updateCheckModify() {

        val startDate = SimpleDateFormat("E,yyyy.MM.dd", Locale.getDefault()).format(startCalendar.time)
        val startTime = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(startCalendar.time)
        val endDate = SimpleDateFormat("E,yyyy.MM.dd", Locale.getDefault()).format(endCalendar.time)
        val endTime = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(endCalendar.time)

        val startDateDefault = SimpleDateFormat("E,yyyy.MM.dd", Locale.getDefault()).format(defaultStartCalendar.time)
        val startTimeDefault = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(defaultStartCalendar.time)
        val endDateDefault = SimpleDateFormat("E,yyyy.MM.dd", Locale.getDefault()).format(defaultEndCalendar.time)
        val endTimeDefault = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(defaultEndCalendar.time)
        // Null when there is no switch, which never equals defaultAllDay and so marks the row as
        // modified.
        val s = mSwitch?.isChecked

        setCheckModify(s != defaultAllDay
                || startDate != startDateDefault
                || startTime != startTimeDefault
                || endDate != endDateDefault
                || endTime != endTimeDefault)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun initViews() {
        super.initViews()
        textColor = resources.getColor(R.color.setAlarmTextColor)
        textWarningColor = resources.getColor(R.color.setAlarmTextWarningColor)

        mTvTitle?.text = resources.getString(R.string.time_range)
        mIcon?.setImageResource(R.drawable.icon_alarm_clock_time)

        // The layout must be set before inflate, and a ViewStub can be inflated only once.
        mListContent?.setLayoutResource(R.layout.view_set_alarm_time_range)
        mListContent?.inflate()

        // start_time and end_time use the same child ids, so each pair is looked up inside its own
        // group.
        var viewGroup = findViewById<ViewGroup>(R.id.start_time)

        startDateView = viewGroup.findViewById(R.id.textview)
        startTimeView = viewGroup.findViewById(R.id.time)
        startDateView?.setOnClickListener(this)
        startTimeView?.setOnClickListener(this)

        viewGroup = findViewById(R.id.end_time)
        endDateView = viewGroup.findViewById(R.id.textview)
        endTimeView = viewGroup.findViewById(R.id.time)
        endDateView?.setOnClickListener(this)
        endTimeView?.setOnClickListener(this)

        // All-day hides the time texts with INVISIBLE, which keeps their space, while the
        // calendars keep their hour and minute.
        mSwitch?.setOnCheckedChangeListener { _, b ->
            if (b) {
                startTimeView?.visibility = View.INVISIBLE
                endTimeView?.visibility = View.INVISIBLE
            } else {
                startTimeView?.visibility = View.VISIBLE
                endTimeView?.visibility = View.VISIBLE
            }
            updateCheckModify()
        }
    }
}
