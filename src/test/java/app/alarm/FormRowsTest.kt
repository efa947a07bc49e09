/*
 * Checks the scene form rows through the same taps, pickers and list dialogs a user would use.
 * Each Form is built for one scene type, and form.done() presses Done and returns the Alarm it
 * delivers. The tests check both what the rows show and the fields that alarm carries. Several
 * tests start from wednesday(), so the start date and weekday are known when the tests check
 * time-range and repeat behaviour.
 */
package app.alarm

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAdvanceSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAlarmListSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDelaySubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneNotificationSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemindModeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatChoiceSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneSwitchSettingSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.alarms.subview.SetAlarmTimeRangeSubView
import com.raltanix.app.sceneclock.data.Weekdays
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.tap
import com.raltanix.app.sceneclock.ui.TimeSelector
import com.raltanix.app.sceneclock.ui.latestDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The form rows, used as a user uses them. */
@RunWith(RobolectricTestRunner::class)
class FormRowsTest {

    /** Wednesday 13 March 2030, 09:00. */
    private fun wednesday() = Calendar.getInstance().apply { set(2030, 2, 13, 9, 0, 0); set(Calendar.MILLISECOND, 0) }

    /**
     * The day of the month for epoch milliseconds, in the default time zone.
     */
    private fun dayOf(millis: Long) = Calendar.getInstance().apply { timeInMillis = millis }[Calendar.DAY_OF_MONTH]

    /**
     * Reads only the RecyclerView's attached children, so every row must fit on screen to be
     * counted.
     */
    private fun listTexts(row: View): List<String> {
        val list = row.findViewById<RecyclerView>(R.id.scene_items_recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it).text(R.id.string_list_text) }
    }

    /**
     * position is a child index among attached rows, not an adapter position.
     */
    private fun listRow(row: View, position: Int) =
        row.findViewById<RecyclerView>(R.id.scene_items_recycler_view).getChildAt(position)

    @Test
    fun titleClearIconShowsWhileFocusedAndFilled() {
        // Type 2 has both a title row and a remark row, so focus can move away from the title.
        val form = Form(2)
        val title = form.row<AlarmSceneTitleSubview>()
        title.mEditText!!.requestFocus()
        // Moving focus to the remark hides the title's clear icon even though the title still
        // holds text.
        form.row<com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemarkSubview>().mEditText!!.requestFocus()
        assertEquals(View.GONE, title.mIvDelete!!.visibility)
        title.mEditText!!.requestFocus()
        assertEquals(View.VISIBLE, title.mIvDelete!!.visibility)
        // Clearing empties the title and hides the icon. The hint shows in its place, and the
        // saved label is an empty string.
        tap(title.mIvDelete!!)
        assertEquals("", title.mEditText!!.text.toString())
        assertEquals(View.GONE, title.mIvDelete!!.visibility)
        assertEquals("Alarm name", title.mEditText!!.hint.toString())
        assertEquals("", form.done().label)
    }

    @Test
    fun timeRangeFollowsTheStartWarnsOfAnEndBeforeItAndHasAllDay() {
        // By default, the end is the start plus one day at the same time: 09:00 on the 13th gives
        // 09:00 on the 14th.
        val form = Form(1, wednesday())
        val range = form.row<SetAlarmTimeRangeSubView>()
        val start = range.findViewById<View>(R.id.start_time)
        val end = range.findViewById<View>(R.id.end_time)
        assertEquals(listOf("Wed,2030.03.13", "09:00 AM", "Thu,2030.03.14", "09:00 AM"),
            listOf(start.text(R.id.textview), start.text(R.id.time), end.text(R.id.textview), end.text(R.id.time)))

        // A start after the end takes the end along, its time too where the end's is earlier.
        pickTime(start.findViewById(R.id.time), 10, 0)
        // A 10:00 start on the 13th is still before the end at 09:00 on the 14th, so the end does
        // not move.
        assertEquals("09:00 AM", end.text(R.id.time))
        // With the start moved to 10:00 on the 20th, the end jumps to the 20th. Its 09:00 would
        // then come before the start, so it takes 10:00.
        pickDate(start.findViewById(R.id.textview), 2030, 2, 20)
        assertEquals(listOf("Wed,2030.03.20", "10:00 AM"), listOf(end.text(R.id.textview), end.text(R.id.time)))
        // On the same day, a later start time pushes the end time along with it.
        pickTime(start.findViewById(R.id.time), 11, 0)
        assertEquals("11:00 AM", end.text(R.id.time))

        // An end before the start is shown in the warning colour, and Done will not take it.
        pickTime(end.findViewById(R.id.time), 8, 0)
        val warning = form.activity.resources.getColor(R.color.setAlarmTextWarningColor)
        // The warning colour goes on the start's time text, not on the end's.
        assertEquals(warning, start.findViewById<TextView>(R.id.time).currentTextColor)
        tap(form.layout.findViewById(R.id.done))
        // A refused Done delivers nothing, so no event is recorded.
        assertEquals(listOf<String>(), form.events)
        assertEquals("The end is before the start", ShadowToast.getTextOfLatestToast())
        pickTime(end.findViewById(R.id.time), 12, 0)
        // With the end after the start again, the warning colour is gone.
        assertFalse(warning == start.findViewById<TextView>(R.id.time).currentTextColor)

        // All-day hides the times but keeps them, so the saved alarm still has hour 11 on the
        // 20th.
        tap(range.mSwitch!!)
        assertEquals(View.INVISIBLE, start.findViewById<View>(R.id.time).visibility)
        val alarm = form.done()
        assertEquals(listOf(20, 11, 20, true), listOf(dayOf(alarm.startTime), alarm.hour, dayOf(alarm.endTime), alarm.isAllDay))
    }

    @Test
    fun repeatChoiceOffersTheStartsWeekday() {
        val form = Form(1, wednesday())
        val choice = form.row<AlarmSceneRepeatChoiceSubview>()
        // The weekly option names the start's weekday and saves repeat mode 2 with that single
        // day.
        choose(choice.mContentView!!, "Every week on Wed")
        assertEquals(listOf(2, Weekdays.of(Calendar.WEDNESDAY)), form.done().let { listOf(it.repeatMode, it.weekdays) })
        // Moving the start to the 15th, a Friday, relabels the choice and changes the saved
        // weekday.
        pickDate(form.row<SetAlarmTimeRangeSubView>().findViewById<View>(R.id.start_time).findViewById(R.id.textview), 2030, 2, 15)
        assertEquals("Every week on Fri", choice.mTvDetail!!.text.toString())
        assertEquals(Weekdays.of(Calendar.FRIDAY), form.done().weekdays)
        // Monthly repeat is mode 3 and clears the weekdays.
        choose(choice.mContentView!!, "Every month")
        assertEquals(listOf(3, Weekdays.NONE), form.done().let { listOf(it.repeatMode, it.weekdays) })
    }

    @Test
    fun earlyRemindersAreAddedChangedAndRemoved() {
        val form = Form(1)
        val reminders = form.row<AlarmSceneNotificationSubview>()
        // A new reminder list starts with "At the start".
        assertEquals(listOf("At the start"), listTexts(reminders))
        choose(reminders.findViewById(R.id.scene_items_add_btn), "15 minutes before")
        // Row 0 changes in place from "At the start" to 5 minutes. Labels are saved as minute
        // counts joined by commas, giving "5,15".
        choose(listRow(reminders, 0), "5 minutes before")
        assertEquals(listOf("5 minutes before", "15 minutes before"), listTexts(reminders))
        assertEquals("5,15", form.done().earlyReminder)
        // Removing a row updates both the list and the saved string.
        tap(listRow(reminders, 0).findViewById(R.id.string_list_remove))
        assertEquals(listOf("15 minutes before"), listTexts(reminders))
        assertEquals("15", form.done().earlyReminder)
    }

    @Test
    fun storedEarlyRemindersCountAsChangedOnlyWhileTheyDiffer() {
        // Opening the form from a stored "5,15" alarm gives two rows and, at first, no change.
        val reminders = Form(1, Alarm().apply { earlyReminder = "5,15" }).row<AlarmSceneNotificationSubview>()
        assertEquals(listOf("5 minutes before", "15 minutes before"), listTexts(reminders))
        assertFalse(reminders.checkModify)
        choose(listRow(reminders, 0), "At the start")
        assertTrue(reminders.checkModify)
        // checkModify compares the current rows with the stored ones, not with the edit history.
        // Going back to the stored value counts as unchanged.
        choose(listRow(reminders, 0), "5 minutes before")
        assertEquals(listOf("5 minutes before", "15 minutes before"), listTexts(reminders))
        assertFalse(reminders.checkModify)
    }

    @Test
    fun advanceDelayAndRemindModeShowTheStoredChoiceOrTheirFirst() {
        // Type 2 with alert_mode 2 shows the advance, delay and remind-mode rows. 1440 minutes
        // reads as "1 day before", and remind mode 0 reads as "Notification only".
        val stored = Alarm().apply { alert_mode = 2; earlyReminder = "1440"; delayedReminder = "15"; reminderMode = 0 }
        val form = Form(2, stored)
        assertEquals(listOf("1 day before", "Again after 15 minutes", "Notification only"), listOf(
            form.row<AlarmSceneAdvanceSubview>().mTvDetail, form.row<AlarmSceneDelaySubview>().mTvDetail,
            form.row<AlarmSceneRemindModeSubview>().mTvDetail).map { it!!.text.toString() })
        // Values that match no option fall back to each row's first option. They are saved as "0",
        // "0" and remind mode 2.
        val unknown = Alarm().apply { alert_mode = 2; earlyReminder = "7"; delayedReminder = "x"; reminderMode = 9 }
        val saved = Form(2, unknown).done()
        assertEquals(listOf("0", "0", 2), listOf(saved.earlyReminder, saved.delayedReminder, saved.reminderMode))
    }

    @Test
    fun alarmTimesStaySortedUniqueAndBetweenOneAndFive() {
        // A type 15 form starts with the times 10:30 and 15:30.
        val form = Form(15)
        val list = form.row<AlarmSceneAlarmListSubview>()
        val add = list.findViewById<View>(R.id.scene_items_add_btn)
        // The picker suggests an hour after the last time.
        tap(add)
        val selector = latestDialog().findViewById<TimeSelector>(R.id.time_selector)
        // After 15:30, the suggestion is hour 16 with minute 0.
        assertEquals(listOf(16, 0), listOf(selector.getHour(), selector.getMinute()))
        selector.applyTime(7, 15)
        tap(latestDialog().findViewById(R.id.dialog_done_btn))
        // A new time is placed in sorted order.
        assertEquals(listOf("07:15", "10:30", "15:30"), listTexts(list))

        pickTime(add, 10, 30)
        // A duplicate time is refused with a toast and the list stays as it was.
        assertEquals("This time is already set", ShadowToast.getTextOfLatestToast())
        // Editing the 15:30 row to 09:05 sorts the list again.
        pickTime(listRow(list, 2), 9, 5)
        assertEquals(listOf("07:15", "09:05", "10:30"), listTexts(list))

        // A fourth time leaves the add button showing. The fifth, 21:00, hides it.
        pickTime(add, 20, 0)
        assertEquals(View.VISIBLE, add.visibility)
        pickTime(add, 21, 0)
        assertEquals(View.GONE, add.visibility)
        // Times are saved as a comma-joined list of sorted HH:mm values.
        assertEquals("07:15,09:05,10:30,20:00,21:00", form.done().additional)
        // Reopened full, it offers no sixth.
        val full = Form(15, form.alarm).row<AlarmSceneAlarmListSubview>()
        assertEquals(View.GONE, full.findViewById<View>(R.id.scene_items_add_btn).visibility)

        // Four removals from row 0 leave only 21:00, and the add button shows again.
        repeat(4) { tap(listRow(list, 0).findViewById(R.id.string_list_remove)) }
        assertEquals(View.VISIBLE, add.visibility)
        // The last time cannot be removed. A toast shows, and the saved value keeps that one time.
        tap(listRow(list, 0).findViewById(R.id.string_list_remove))
        assertEquals("Keep at least one time", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("21:00"), listTexts(list))
        assertEquals("21:00", form.done().additional)
    }

    @Test
    fun repeatSwitchTurnsRepeatingOnAndOff() {
        val form = Form(2)
        val repeat = form.row<AlarmSceneRepeatSwitchSubview>()
        val days = repeat.findViewById<View>(R.id.repeat_days)
        // Repeat starts off, with the day row hidden.
        assertEquals(listOf(false, View.GONE), listOf(repeat.mSwitch!!.isChecked, days.visibility))
        // Turning repeat on defaults to workdays: mode 1 with Weekdays.WORKDAYS, and the day row
        // is shown.
        tap(repeat.mSwitch!!)
        assertEquals(listOf("Every workday", View.VISIBLE), listOf(repeat.text(R.id.repeat_mode), days.visibility))
        assertEquals(listOf(1, Weekdays.WORKDAYS), form.done().let { listOf(it.repeatMode, it.weekdays) })
        // Monthly repeat hides the day row and clears the weekdays.
        choose(repeat.findViewById(R.id.repeat_mode), "Every month")
        assertEquals(listOf(3, Weekdays.NONE, View.GONE), form.done().let { listOf(it.repeatMode, it.weekdays, days.visibility) })
        tap(repeat.mSwitch!!)
        // Turning repeat off saves mode 0.
        assertEquals(0, form.done().repeatMode)
    }

    @Test
    fun airplaneModeExcludesWifiAndBluetooth() {
        val form = Form(11)
        val switches = form.row<AlarmSceneSwitchSettingSubview>()
        tap(switches.mTvTitle!!)
        // Wi-Fi on, Bluetooth off and airplane on are chosen in that order.
        for (id in listOf(R.id.tvWifiOn, R.id.tvBluetoothOff, R.id.tvAirOn)) tap(latestDialog().findViewById(id))
        tap(latestDialog().findViewById(R.id.btn_ok))
        assertEquals("Turn on airplane mode", switches.mTvTitle!!.text.toString())
        // With airplane mode on, Wi-Fi and Bluetooth are both saved as -1 whatever was tapped for
        // them. The title names airplane mode.
        assertTrue(form.done().additional.startsWith("wifi:-1,air:1,bluetooth:-1"))
        tap(switches.mTvTitle!!)
        // Turning Wi-Fi on afterwards sets airplane mode to -1. The title and saved string follow
        // that change.
        tap(latestDialog().findViewById(R.id.tvWifiOn))
        tap(latestDialog().findViewById(R.id.btn_ok))
        assertEquals("Turn on Wi-Fi", switches.mTvTitle!!.text.toString())
        assertTrue(form.done().additional.startsWith("wifi:1,air:-1,bluetooth:-1"))
    }

    @Test
    fun headerTakesTheThemesImageOutsideTheDefaultTheme() {
        // The ocean theme is made current before the form is built, so the header reads from it.
        useTheme("com.example.app.sceneclock.plugin.theme.ocean")
        val form = Form(6)
        // Outside the default theme, the header background comes from a theme bitmap, and Done
        // uses the black_3_5 colour.
        assertTrue(form.layout.findViewById<android.widget.ImageView>(R.id.title_background).drawable is BitmapDrawable)
        assertEquals(form.activity.resources.getColor(R.color.black_3_5),
            (form.layout.findViewById<View>(R.id.done).background as ColorDrawable).color)
        assertTrue(form.layout.findViewById<android.widget.ImageView>(R.id.title_icon).drawable != null)
    }
}
