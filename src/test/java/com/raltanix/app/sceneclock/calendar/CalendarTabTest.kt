/*
 * Robolectric tests of the calendar tab in DeskClock. openCalendar launches the activity and taps
 * the second tab, and the helpers read the month as CalendarWeek rows of seven CalendarDay cells,
 * each holding its day info. Alarms written straight into AlarmDatabase beforehand show as red
 * dots on their days and as rows in the list below the month. The tests cover grid layout, theme
 * colours, choosing days and adding a schedule, the date picker, folding the month into one week
 * on scroll, and the locale's first weekday. controller is kept so stop can destroy the activity
 * after each test or between launches.
 */
package com.raltanix.app.sceneclock.calendar

import android.graphics.drawable.GradientDrawable
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.calendar.model.CalendarDate
import app.theme.plugin.ThemeManager
import com.raltanix.app.sceneclock.DeskClock
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.alarms.SetAlarmLayout
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.data.Weekdays
import com.raltanix.app.sceneclock.idle
import com.raltanix.app.sceneclock.launchDeskClock
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.provider.AlarmDatabase
import com.raltanix.app.sceneclock.tap
import com.raltanix.app.sceneclock.ui.appCompatActivity
import com.raltanix.app.sceneclock.ui.latestDialog
import com.raltanix.app.sceneclock.ui.tapRow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CalendarTabTest {

    /**
     * Null until openCalendar runs; the last test never sets it, and stop then does nothing.
     */
    private var controller: ActivityController<DeskClock>? = null
    private val activity get() = controller!!.get()
    private val fragment get() = activity.fragmentManager.findFragmentById(R.id.tab_container) as CalendarFragment
    /**
     * Read once per test instance. otherDays leaves today out so tapping one always moves the
     * selection, e.g. a 30-day month with today the 12th gives 29 days.
     */
    private val today = Calendar.getInstance()
    private val todayDom = today.get(Calendar.DAY_OF_MONTH)
    /** Days of this month other than today. */
    private val otherDays = (1..today.getActualMaximum(Calendar.DAY_OF_MONTH)).filter { it != todayDom }

    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
    }

    /** Launches DeskClock and taps the calendar tab. */
    private fun openCalendar() {
        controller = launchDeskClock()
        // Child 1 of the tab bar is the calendar tab.
        tap(activity.findViewById<LinearLayout>(R.id.tab_bar).getChildAt(1))
        idle()
    }

    private fun <T : View> find(id: Int): T = activity.findViewById(id)
    private fun weeks() = find<ViewGroup>(R.id.week_container).let { c -> (0 until c.childCount).map { c.getChildAt(it) as CalendarWeek } }
    private fun cells(week: ViewGroup) = (0 until 7).map { week.getChildAt(it) as CalendarDay }
    private fun cells() = weeks().flatMap { cells(it) }
    /**
     * The grid also holds days of the months before and after with the same numbers, so only a
     * current-month cell matches.
     */
    private fun cell(dayOfMonth: Int) = cells().first { it.day!!.currentMonth && it.day!!.dayOfMonth == dayOfMonth }
    private fun text(cell: CalendarDay) = cell.findViewById<TextView>(R.id.day)
    private fun dot(cell: CalendarDay) = cell.findViewById<View>(R.id.red_dot).visibility
    private fun title() = find<TextView>(R.id.calendar_title).text.toString()
    /**
     * The expected title, built from the locale's best pattern for year, full month name and day.
     */
    private fun dayTitle(c: Calendar) = SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMMd")).format(c.time)
    /**
     * Each listed row as its label and time text joined by a space, e.g. "Dentist 10:00".
     */
    private fun listed() = find<ViewGroup>(R.id.calendar_alarms).let { l ->
        (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.scene_alarm_label).text.toString() + " " +
            l.getChildAt(it).findViewById<TextView>(R.id.scene_alarm_time).text }
    }

    /**
     * A copy with only the day of the month changed, so today itself is never moved.
     */
    private fun dayOf(dayOfMonth: Int, from: Calendar = today) = (from.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, dayOfMonth) }

    /** A one-time alarm at 10:00 on the day. */
    private fun store(day: Calendar, label: String, configure: Alarm.() -> Unit = {}) = AlarmDatabase(RuntimeEnvironment.getApplication()).use { it.insert(Alarm().apply {
        alert_mode = 2
        this.label = label
        hour = 10
        startTime = (day.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }.timeInMillis
        endTime = startTime
        // configure runs last, so it can override any field set above, as the Water alarm does
        // with startTime 0.
        configure()
    }) }

    @Test
    fun calendarTabShowsThisMonthWithTodayAndTheDaysThatHaveAlarmsInTheThemesColours() {
        store(dayOf(otherDays[0]), "Dentist")
        openCalendar()
        // The current-month cells must run from 1 to the last day in order, with day 1 in the
        // first row and always six rows.
        val days = cells().filter { it.day!!.currentMonth }.map { it.day!!.dayOfMonth }
        assertEquals((1..today.getActualMaximum(Calendar.DAY_OF_MONTH)).toList(), days)
        assertTrue(cells(weeks()[0]).any { it.day!!.dayOfMonth == 1 && it.day!!.currentMonth })
        assertEquals(6, weeks().size)
        // Only the alarm's day has a dot; nothing is stored for today.
        assertEquals(listOf(otherDays[0]), cells().filter { dot(it) == View.VISIBLE }.map { it.day!!.dayOfMonth })
        assertEquals(dayTitle(today), title())

        // The checks run under the current theme and then under another loaded one, with idle
        // after each switch so the cells repaint.
        for (pkg in listOf(ThemeManager.currentPackage!!, ThemeManager.loadedPackages.first { it != ThemeManager.currentPackage })) {
            ThemeManager.setCurrentPackage(pkg)
            idle()
            val theme = ThemeManager.currentTheme!!
            val bean = theme.themeBean
            val todayCell = cell(todayDom)
            // Today's text sits on the cell's own bgDrawable, filled with the theme's bright
            // background colour.
            assertSame(todayCell.bgDrawable, text(todayCell).background)
            assertEquals(theme.getColor(bean.calendarDayBrightBgColor), (todayCell.bgDrawable as GradientDrawable).color!!.defaultColor)
            assertEquals(theme.getColor(bean.calendarDayTextBrightColor), text(todayCell).currentTextColor)
            assertEquals(theme.getColor(bean.calendarDayTextColor), text(cell(otherDays[0])).currentTextColor)
            // Days outside the current month use the dark text colour.
            assertEquals(theme.getColor(bean.calendarDayTextDarkColor), text(cells().first { !it.day!!.currentMonth }).currentTextColor)
            assertEquals(theme.getColor(bean.calendarDayRedDotColor), (cell(otherDays[0]).redDotDrawable as GradientDrawable).color!!.defaultColor)
        }
    }

    @Test
    fun aTapChoosesADayAndASecondTapOnItAddsAScheduleThatDay() {
        openCalendar()
        // The first tap on a day selects it; tapping another moves the select background there and
        // clears the old one.
        tap(cell(otherDays[1]))
        assertSame(cell(otherDays[1]).selectBgDrawable, text(cell(otherDays[1])).background)
        tap(cell(otherDays[0]))
        assertNull(text(cell(otherDays[1])).background)
        assertSame(cell(otherDays[0]).selectBgDrawable, text(cell(otherDays[0])).background)
        assertEquals(dayTitle(dayOf(otherDays[0])), title())
        assertEquals(View.GONE, dot(cell(otherDays[0])))

        // A second tap on the chosen day opens the schedule dialog, and done stores one alarm
        // starting at that cell's time.
        tap(cell(otherDays[0]))
        tap(latestDialog().findViewById(R.id.done))
        val stored = AlarmDatabase(activity).use { it.getAlarms() }.single()
        assertEquals(1, stored.alert_mode)
        assertEquals(cell(otherDays[0]).day!!.timeInMillis, stored.startTime)
        assertEquals(View.VISIBLE, dot(cell(otherDays[0])))
        assertEquals(listOf(activity.getString(R.string.scene_label_schedule) + " 00:00"), listed())

        // A day of the next month moves the calendar there.
        val last = cells().last()
        // 42 cells hold at most 31 days plus 6 leading ones, so the last cell always belongs to
        // the next month.
        assertFalse(last.day!!.currentMonth)
        val dom = last.day!!.dayOfMonth
        tap(last)
        // The expected date: day 1 of this month moved on by one month, then set to the tapped
        // day.
        val next = (today.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, dom) }
        assertEquals(dayTitle(next), title())
        assertEquals((1..next.getActualMaximum(Calendar.DAY_OF_MONTH)).toList(), cells().filter { it.day!!.currentMonth }.map { it.day!!.dayOfMonth })
    }

    @Test
    fun datePickerJumpsToThePickedDate() {
        // An alarm a year ahead does not show in today's list.
        val picked = (today.clone() as Calendar).apply { add(Calendar.YEAR, 1) }
        store(picked, "Trip")
        openCalendar()
        assertEquals(listOf<String>(), listed())
        tap(find(R.id.calendar_title))
        // Row 1 of the year column is taken as next year, since the title must then match picked.
        tapRow(latestDialog().findViewById(R.id.dp_year), 1)
        tap(latestDialog().findViewById(R.id.dialog_done_btn))

        assertEquals(dayTitle(picked), title())
        val chosen = cells().single { it.day!!.isChecked }
        assertEquals(picked.get(Calendar.DAY_OF_MONTH), chosen.day!!.dayOfMonth)
        assertTrue(chosen.day!!.currentMonth)
        // A month a year ahead contains no today cell.
        assertFalse(cells().any { it.day!!.isToday })
        assertEquals(View.VISIBLE, dot(chosen))
        assertEquals(listOf("Trip 10:00"), listed())
    }

    @Test
    fun theChosenDaysAlarmsAreListedAndOpenTheirForms() {
        store(today, "Dentist")
        store(dayOf(otherDays[0]), "Gym")
        // Water repeats on all seven weekdays with two extra times, so it is listed on both days
        // with its times joined by ", ".
        store(today, "Water") { alert_mode = 6; startTime = 0; repeatMode = 1; weekdays = Weekdays.of(1, 2, 3, 4, 5, 6, 7); additional = "10:00,14:30" }
        openCalendar()
        // Gym, stored on another day, is not listed for today.
        assertEquals(listOf("Dentist 10:00", "Water 10:00, 14:30"), listed())

        tap(cell(otherDays[0]))
        assertEquals(listOf("Gym 10:00", "Water 10:00, 14:30"), listed())
        tap(find<ViewGroup>(R.id.calendar_alarms).getChildAt(0))
        var view: View = latestDialog().findViewById(R.id.done)
        // Walks up from the dialog's done button to the SetAlarmLayout that holds the form.
        while (view !is SetAlarmLayout) view = view.parent as View
        val sub = view.findViewById<ViewGroup>(R.id.sub_container)
        assertEquals("Gym", (0 until sub.childCount).map { sub.getChildAt(it) }.filterIsInstance<AlarmSceneTitleSubview>().single().getTitle())
    }

    @Test
    @Config(qualifiers = "w400dp-h1000dp") // Tall enough for the month and a short list.
    fun scrollingFoldsTheMonthIntoTheChosenWeek() {
        openCalendar()
        val scroll = find<NestedScrollView>(R.id.calendar_scroll)
        val container = find<ViewGroup>(R.id.week_container)
        val expanded = find<CalendarWeek>(R.id.expanded_week)
        // The week holding the checked day, which is today's at first.
        val week = weeks().single { w -> w.days!!.any { it.isChecked } }
        // Scrolling this far folds the month to a single row, e.g. a 600 px container with 100 px
        // weeks gives 500.
        val max = container.height - week.height
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(View.GONE, expanded.visibility)

        scroll.scrollTo(0, max / 2)
        // The week's offset is how far the scroll has passed its top, and never below 0, e.g.
        // scroll 250 with top 300 gives 0.
        assertEquals(maxOf(0, max / 2 - week.top), week.offset)
        assertEquals(View.GONE, expanded.visibility)
        scroll.scrollTo(0, max)
        assertEquals(View.VISIBLE, expanded.visibility)
        assertEquals(View.INVISIBLE, container.visibility)
        // Once fully folded, the expanded row shows the very same days array and the full month is
        // hidden.
        assertSame(week.days, expanded.days)

        // A day of the folded week is chosen there, and the week stays folded.
        val next = cells(expanded).first { !it.day!!.isChecked }
        val info = next.day!!
        // Choosing a day in the folded week updates the fragment's calendar state, and the row
        // stays folded with the check moved.
        tap(next)
        assertEquals(info.timeInMillis, fragment.calendarState.calendar.timeInMillis)
        assertEquals(View.VISIBLE, expanded.visibility)
        assertEquals(info.timeInMillis, cells(expanded).single { it.day!!.isChecked }.day!!.timeInMillis)
        // Scrolling back to 0 brings the full month back.
        scroll.scrollTo(0, 0)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(View.GONE, expanded.visibility)
    }

    @Test
    fun theMonthStartsOnTheLocalesFirstDayOfTheWeek() {
        val locale = Locale.getDefault()
        try {
            for ((l, first) in listOf(Locale.US to Calendar.SUNDAY, Locale.FRANCE to Calendar.MONDAY)) {
                // The default locale decides the first weekday: Sunday for US, Monday for FRANCE.
                Locale.setDefault(l)
                // Destroys the previous launch before the next one; on the first pass controller
                // is null and nothing happens.
                stop()
                openCalendar()
                val days = cells().map { it.day!! }
                assertEquals(first, days[0].dayOfWeek)
                assertTrue(days.take(7).any { it.dayOfMonth == 1 && it.currentMonth })
                // Each next cell is one weekday on, wrapping 7 to 1, e.g. SATURDAY (7) is followed
                // by SUNDAY (1).
                assertTrue(days.zipWithNext().all { (a, b) -> b.dayOfWeek == a.dayOfWeek % 7 + 1 })
                val labels = find<ViewGroup>(R.id.calendar_week_labels)
                // The first label is the short weekday name of the locale's first day.
                assertEquals(java.text.DateFormatSymbols.getInstance().shortWeekdays[first], (labels.getChildAt(0) as TextView).text)
            }
        } finally {
            // The default locale is restored so later tests run in the one they started with.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun theMonthFoldsIntoTheChosenWeekEvenWhenTodayLiesInALaterWeek() {
        // A bare activity holding only the calendar layout, so CalendarMonth is fed a made-up
        // month directly.
        val activity = appCompatActivity()
        activity.setContentView(R.layout.fragment_calendar)
        idle()
        val month = activity.findViewById<CalendarMonth>(R.id.calendar_month)
        val container = activity.findViewById<ViewGroup>(R.id.week_container)
        // Six rows of seven days numbered w * 7 + d + 1. Today is in row 4 and the checked day in
        // row 1, e.g. w = 1, d = 2 gives day 10.
        val days = Array(6) { w -> Array(7) { d -> CalendarDate.DayInfo(dayOfMonth = w * 7 + d + 1, isToday = w == 4 && d == 3, isChecked = w == 1 && d == 2) } }
        month.setMonth(days)
        val max = container.height - container.getChildAt(0).height
        // Scrolled fully folded, the expanded row must show the checked day's week and not today's
        // later one.
        month.updateScrollOffset(max, max)
        assertSame(days[1], activity.findViewById<CalendarWeek>(R.id.expanded_week).days)
    }
}
