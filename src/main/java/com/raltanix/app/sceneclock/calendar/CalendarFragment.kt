/*
 * Builds the calendar tab from its layout, then keeps the month grid, its title and the day's
 * alarm list in step with calendarState. refreshCalendar reads every stored alarm and rebuilds the
 * 42 cells. refreshAlarms hands the chosen day to SceneAdapterHelper, and collapse folds the grid
 * to match the scroll position. The companion functions act on a given fragment: one redraws both
 * month and list, one opens addSchedule. Stored changes reach onAlarmsChanged only between
 * onResume and onPause, and theme events recolour the title and weekday labels.
 */
package com.raltanix.app.sceneclock.calendar

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import app.alarm.AlarmChangeListener
import app.alarm.AlarmChangeNotifier
import app.alarm.AlarmSceneItemListener
import app.alarm.SceneLayoutFactory
import app.alarm.ui.AdDialogFragment
import app.calendar.ui.CalendarSelectionListener
import app.alarm.ui.DialogHelper
import app.calendar.model.CalendarDate
import app.calendar.ui.CalendarObserver
import app.calendar.ui.CalendarUtils
import app.clock.scene.core.ClockHelper
import app.common.clock.main.TabFragment
import app.common.clock.main.alarm.SceneAdapterHelper
import app.common.clock.main.alarm.SceneUiListener
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ThemeManager
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.alarms.SetAlarmLayout
import com.raltanix.app.sceneclock.data.DataModel
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.provider.AlarmDatabase
import com.raltanix.app.sceneclock.uidata.UiDataModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Locale

/**
 * The calendar tab: the chosen day's month in six weeks, with a red dot on each day that has a
 * stored alarm, and the chosen day's alarms below it. A tap on the title opens the date picker; a
 * second tap on the chosen day opens a new schedule on that day. Scrolling up collapses the month
 * into the chosen week.
 */
class CalendarFragment : TabFragment(UiDataModel.Tab.CALENDAR), SceneUiListener, AlarmChangeListener {

    /** The chosen day. */
    val calendarState = CalendarDate()

    /**
     * The views and helpers below are null until onCreateView, and the ?. calls make earlier calls
     * do nothing.
     */
    private var month: CalendarMonth? = null
    private var title: TextView? = null
    private var weekLabels: ViewGroup? = null
    private var scroll: NestedScrollView? = null
    /**
     * Lists the alarms of its day property, which refreshAlarms sets from calendarState each time.
     */
    private var alarms: SceneAdapterHelper? = null
    /**
     * Receives finished alarms from the schedule form opened by addSchedule.
     */
    private var presenter: AlarmSceneItemListener? = null

    /** Tells CalendarMonth's taps on the days to this fragment. */
    class DayClickListener(val fragment: CalendarFragment) : CalendarObserver

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LayoutInflater.from(activity).inflate(R.layout.fragment_calendar, container, false)
        month = root.findViewById(R.id.calendar_month)
        // Day taps go through a listener that holds only this fragment.
        month?.onDayClickListener = DayClickListener(this)
        title = root.findViewById(R.id.calendar_title)
        title?.setOnClickListener {
            DialogHelper.showDatePicker(activity, calendarState.calendar, CalendarSelectionListener(this))
        }
        weekLabels = root.findViewById(R.id.calendar_week_labels)
        // One label per day, in the order getCalendarDays gives. refreshCalendar lays out each
        // week's cells in the same order, so the labels sit over their columns.
        for (day in DataModel.instance.getCurrentData().getCalendarDays()) {
            val label = TextView(activity)
            label.text = UiDataModel.instance.getShortWeekdayName(day)
            label.gravity = Gravity.CENTER
            // Width 0 with weight 1 gives the seven labels equal widths.
            weekLabels?.addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        scroll = root.findViewById(R.id.calendar_scroll)
        // Every scroll step recomputes the fold.
        scroll?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> collapse() })
        // The day's alarms fill at least the view below the folded month, so the month can always fold.
        val list = root.findViewById<ViewGroup>(R.id.calendar_alarms)
        scroll?.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val height = v.height - root.findViewById<ViewGroup>(R.id.week_container).getChildAt(0).height
            // The minimum height is set in a post, outside the layout pass that called this, and
            // only when it differs. The layout it causes then finds the heights equal and stops.
            if (list.minimumHeight != height) v.post { list.minimumHeight = height }
        }

        alarms = SceneAdapterHelper(activity, this, list)
        // The list starts on the chosen day, the same Calendar object that calendarState holds.
        alarms?.day = calendarState.calendar
        presenter = AlarmSceneItemListener(this, savedInstanceState, alarms, this)
        refreshCalendar()
        // A null event makes onApplyThemeEvent use the current theme, so the first draw already
        // has its colours.
        onApplyThemeEvent(null)
        return root
    }

    /** Shows the chosen day's month: its weeks, today, the chosen day and the days with alarms. */
    fun refreshCalendar() {
        val month = month ?: return
        val chosen = calendarState.calendar
        val today = Calendar.getInstance()
        val now = System.currentTimeMillis()
        // Every redraw reads all stored alarms; use closes the database helper afterwards.
        val stored = AlarmDatabase(activity).use { it.getAlarms() }
        // Six weeks, from the first day of the week that holds the 1st of the month.
        val day = chosen.clone() as Calendar
        day.set(Calendar.DAY_OF_MONTH, 1)
        // Midnight, so each cell's timeInMillis is the start of its day.
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        val firstDay = DataModel.instance.getCurrentData().getCalendarDays()[0]
        // Steps back to the week's first day. Example: the 1st is a Wednesday (4) and weeks start
        // on Monday (2), so (4 - 2 + 7) % 7 = 2 days back; with Sunday (1) first it is 3 days. A
        // 1st that is itself the first day gives 0.
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7))
        // Six rows of seven cover any month, since 31 days starting on the last day of a week span
        // six weeks.
        val weeks = Array(6) {
            Array(7) {
                val info = CalendarDate.DayInfo(
                    dayOfMonth = day.get(Calendar.DAY_OF_MONTH),
                    dayOfWeek = day.get(Calendar.DAY_OF_WEEK),
                    timeInMillis = day.timeInMillis,
                    currentMonth = day.get(Calendar.MONTH) == chosen.get(Calendar.MONTH),
                    isToday = CalendarUtils.isSameDay(day, today),
                    isChecked = CalendarUtils.isSameDay(day, chosen),
                    isHighlighted = stored.any { ClockHelper.occursOn(it, day, now) }
                )
                // Advanced after the DayInfo is built, so each cell reads its own date and the
                // next cell gets the following day.
                day.add(Calendar.DATE, 1)
                info
            }
        }
        month.setMonth(weeks)
        // Pattern fields for year, full month name and day, ordered as the default locale orders
        // them.
        title?.text = calendarState.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMMd"))
        // The new grid is folded again to the current scroll.
        collapse()
    }

    /** Lists the chosen day's alarms. */
    fun refreshAlarms() {
        alarms?.day = calendarState.calendar
        alarms?.refresh()
    }

    /** The month folds up as far as the content is scrolled, down to the chosen week. */
    private fun collapse() {
        val weeks = month?.findViewById<ViewGroup>(R.id.week_container) ?: return
        // Every week row but the first can fold away. Example: rows of 100 px in a 600 px
        // container give 500, so a scroll of 320 passes 320 and a scroll of 800 is held at 500.
        val maxOffset = weeks.height - weeks.getChildAt(0).height
        // Before the first layout there is nothing to fold.
        if (maxOffset > 0) month?.updateScrollOffset(maxOffset, Math.min(scroll?.scrollY ?: 0, maxOffset))
    }

    /** Opens the schedule form for a new alarm on the day, and stores what it reports. */
    private fun addSchedule(millis: Long?) {
        // The form and the Dialog live in this listener, so the close button, back and a touch
        // outside all ask the same form before leaving.
        AdDialogFragment.Helper.showIn(this, object : AdDialogFragment.AdDialogListener {
            private var form: SetAlarmLayout? = null
            private var dialog: Dialog? = null

            override fun createDialog(fragment: AdDialogFragment): Dialog {
                // onDone hands the alarm to the presenter, then closes the dialog; onEdit does
                // nothing.
                val form = SceneLayoutFactory.createSceneLayout(activity, 1, millis, object : SceneLayoutFactory.SceneActionListener {
                    override fun onEdit(alarm: Alarm) {}
                    override fun onDone(alarm: Alarm) {
                        presenter?.onAlarmSet(alarm)
                        fragment.dismiss()
                    }
                })
                // confirmDiscard gets the dialog created below, which is set by the time the
                // button can be tapped.
                form.setOnCloseClickListener(View.OnClickListener { form.confirmDiscard(dialog) })
                this.form = form
                return AlertDialog.Builder(activity).setView(form).create().also { dialog = it }
            }

            // Before createDialog there is no form, so back, like a touch outside, is reported as
            // not handled.
            override fun onBackPressed() = form?.confirmDiscard(dialog) ?: false

            override fun onTouchOutside(event: MotionEvent) = form?.confirmDiscard(dialog) ?: false

            override fun onDialogReady(dialog: Dialog) {}

            override fun onHide() {}

            override fun onStart() {}
        })
    }

    /**
     * Redraws the month so its dots follow the stored alarms.
     */
    override fun onAlarmsChanged() {
        refreshCalendar()
    }

    override fun onTick(nowInMillis: Long) {}

    override fun onResume() {
        super.onResume()
        // Keyed by hashCode, and onPause removes with the same key, so the listener is registered
        // only while the fragment is resumed.
        AlarmChangeNotifier.addListener(this, hashCode())
    }

    override fun onPause() {
        AlarmChangeNotifier.removeListener(hashCode())
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onApplyThemeEvent(applyThemeEvent: ApplyThemeEvent?) {
        super.onApplyThemeEvent(applyThemeEvent)
        // The null event from onCreateView becomes one built from the current theme package.
        month?.onApplyThemeEvent(applyThemeEvent ?: ApplyThemeEvent(ThemeManager.currentPackage ?: ""))
        // Without a current theme, the title and labels keep their colours.
        val theme = ThemeManager.currentTheme ?: return
        val color = theme.getColor(theme.themeBean.textColor)
        title?.setTextColor(color)
        // Every child of weekLabels is one of the TextViews added in onCreateView.
        weekLabels?.let { labels -> (0 until labels.childCount).forEach { (labels.getChildAt(it) as TextView).setTextColor(color) } }
    }

    companion object {
        /** A second tap on the chosen day: a new schedule on that day. */
        fun handleSameDayClick(fragment: CalendarFragment, millis: Long?) {
            // The day's millis go to the schedule form as its day.
            fragment.addSchedule(millis)
        }

        fun getCalendarDate(fragment: CalendarFragment): CalendarDate = fragment.calendarState

        /** A tap on another day: its month and its alarms. */
        fun refreshCalendar(fragment: CalendarFragment) {
            // Month first, then the list, both from the day now chosen.
            fragment.refreshCalendar()
            fragment.refreshAlarms()
        }
    }
}
