/*
 * Drives each scene type's alarm form as a user would: each test builds a Form for a scene type
 * number, checks the rows it opens with, sets some of them with tap, choose, pickTime or pickDate,
 * saves with done() and compares the saved Alarm's fields. assertOpens is the shared check for a
 * fresh form. assertReopens is the shared check that a saved alarm opens again unchanged, and
 * every test ends by calling it on the alarm it made. The expected titles pair the type numbers
 * with scenes, for example 1 with Schedule and 16 with Credit card payment. Calendar months are
 * zero-based throughout, so 4 is May.
 */
package app.alarm

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.scene.ui.SceneItems
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAdvanceSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAlarmListSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAutoOperationSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDateSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDelaySubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneLauncherAppSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemarkSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemindModeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatChoiceSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneSwitchSettingSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTimeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.alarms.subview.SetAlarmTitleDeleteSubView
import com.raltanix.app.sceneclock.data.Weekdays
import com.raltanix.app.sceneclock.idle
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.tap
import com.raltanix.app.sceneclock.ui.latestDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Calendar.FRIDAY
import java.util.Calendar.MONDAY
import java.util.Calendar.SATURDAY
import java.util.Calendar.SUNDAY
import java.util.Calendar.THURSDAY
import java.util.Calendar.TUESDAY
import java.util.Calendar.WEDNESDAY

/** Each scene type's form, opened as the scene tab opens it, filled in, saved and reopened. */
@RunWith(RobolectricTestRunner::class)
class SceneFormsTest {

    /**
     * Every day of the week. The daily scenes and the reminder-list scenes are expected to save
     * exactly this set.
     */
    private val allWeek = Weekdays.of(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY)

    /**
     * Sets DEFAULT_THEME before every test, so each form is built under the same theme.
     */
    @Before
    fun defaultTheme() = useTheme(DEFAULT_THEME)

    /** The scene's title, header colour and rows, with no Delete row for a new alarm. */
    private fun Form.assertOpens(title: String, vararg rows: Class<*>) {
        // The title row holds the scene's default title until a test edits it.
        assertEquals(title, row<AlarmSceneTitleSubview>().mEditText!!.text.toString())
        // The expected header colour is the end colour of the scene's SceneItems entry. If
        // findItem does not know the type, the !! fails the test.
        val colour = SceneItems.findItem(type)!!.bgEndColor
        assertEquals(colour, (layout.findViewById<View>(R.id.title_background).background as ColorDrawable).color)
        // Compares simple class names in order, so both the set of rows and their order matter.
        // The Delete row is always expected last, after the rows the caller lists.
        assertEquals(rows.map { it.simpleName } + "SetAlarmTitleDeleteSubView", this.rows.map { it.javaClass.simpleName })
        assertEquals(View.GONE, row<SetAlarmTitleDeleteSubView>().visibility)
    }

    /** Its scene's form shows the alarm's values (Done writes them back unchanged); Delete reports it. */
    private fun assertReopens(alarm: Alarm) {
        // toString serves as a snapshot of every field, so any value that the reopened form
        // changes on Done shows up as a mismatch.
        val saved = alarm.toString()
        // The form is reopened by the alarm's own alert_mode, so a saved alarm must carry its
        // scene type.
        val form = Form(alarm.alert_mode, alarm)
        // done() must hand back the very instance it was given, not a new alarm.
        assertSame(alarm, form.done())
        assertEquals(saved, alarm.toString())
        // After Done, a tap on the Delete row is made, and the form is expected to have recorded
        // done and then edit, in that order.
        tap(form.row<SetAlarmTitleDeleteSubView>())
        assertEquals(listOf("done", "edit"), form.events)
    }

    /**
     * Sets the text of the title row's edit field. Whatever is typed here becomes the saved label.
     */
    private fun Form.title(text: String) = row<AlarmSceneTitleSubview>().mEditText!!.setText(text)

    /**
     * Builds a Calendar at the given date and time with seconds and milliseconds zeroed. The month
     * is zero-based, so 0 is January.
     */
    private fun day(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0) =
        Calendar.getInstance().apply { set(year, month, day, hour, minute, 0); set(Calendar.MILLISECOND, 0) }

    @Test
    fun scheduleRangeStartsAtTheTabsDayAndEndsADayLater() {
        val start = nineToday()
        val form = Form(1, start)
        form.assertOpens("Schedule", AlarmSceneTitleSubview::class.java, AlarmSceneRemarkSubview::class.java,
            com.raltanix.app.sceneclock.alarms.subview.SetAlarmTimeRangeSubView::class.java,
            AlarmSceneRepeatChoiceSubview::class.java, com.raltanix.app.sceneclock.alarms.subview.AlarmSceneNotificationSubview::class.java)
        form.title("Team meeting")
        form.row<AlarmSceneRemarkSubview>().mEditText!!.setText("Room 4")
        // Every workday is expected to save repeatMode 1 with Weekdays.WORKDAYS.
        choose(form.row<AlarmSceneRepeatChoiceSubview>().mContentView!!, "Every workday")
        val alarm = form.done()
        // The label comes from the typed title and the remark from the remark row. The time is 9:0
        // because the time range row was left as it opened, at start.
        assertEquals("1 Team meeting Room 4 9:0", "${alarm.alert_mode} ${alarm.label} ${alarm.remark} ${alarm.hour}:${alarm.minute}")
        // The range starts exactly at the passed day and time and ends one day later: a 09:00
        // start gives an end at 09:00 the next day.
        assertEquals(start.timeInMillis, alarm.startTime)
        assertEquals((start.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis, alarm.endTime)
        // earlyReminder is stored as a string, "0" when no early reminder was chosen.
        assertEquals(listOf(1, Weekdays.WORKDAYS, "0", false), listOf(alarm.repeatMode, alarm.weekdays, alarm.earlyReminder, alarm.isAllDay))
        assertReopens(alarm)
        // The tab may pass the day as milliseconds too.
        assertEquals(start.timeInMillis, Form(1, start.timeInMillis).done().startTime)
    }

    @Test
    fun customAlarmTakesEveryRow() {
        // Form(2) with no alarm opens a new Custom alarm.
        val form = Form(2)
        form.assertOpens("Custom", AlarmSceneTitleSubview::class.java, AlarmSceneRemarkSubview::class.java,
            AlarmSceneTimeSubview::class.java, AlarmSceneDateSubview::class.java, AlarmSceneRepeatSwitchSubview::class.java,
            com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview::class.java, AlarmSceneAdvanceSubview::class.java,
            AlarmSceneDelaySubview::class.java, AlarmSceneRemindModeSubview::class.java)
        form.row<AlarmSceneRemarkSubview>().mEditText!!.setText("Bring the keys")
        val time = form.row<AlarmSceneTimeSubview>().mTvTitle!!
        // The time row opens at 09:00 AM. After picking 18:45 it shows 06:45 PM, so it displays a
        // 12-hour format here.
        assertEquals("09:00 AM", time.text.toString())
        pickTime(time, 18, 45)
        assertEquals("06:45 PM", time.text.toString())
        // Month 4 is May, so the date is 17 May 2031, which the row shows as Sat,2031.05.17.
        pickDate(form.row<AlarmSceneDateSubview>().mTvTitle!!, 2031, 4, 17)
        assertEquals("Sat,2031.05.17", form.row<AlarmSceneDateSubview>().mTvTitle!!.text.toString())
        // The chosen texts become stored values: 1 hour before gives earlyReminder "60", Again
        // after 10 minutes gives delayedReminder "10", and Ring and vibrate gives reminderMode 2.
        choose(form.row<AlarmSceneAdvanceSubview>().mContentView!!, "1 hour before")
        choose(form.row<AlarmSceneDelaySubview>().mContentView!!, "Again after 10 minutes")
        choose(form.row<AlarmSceneRemindModeSubview>().mContentView!!, "Ring and vibrate")
        val alarm = form.done()
        // The label stays the default title Custom because the title was not edited. repeatMode is
        // 0 because the repeat row was left alone.
        assertEquals(listOf(2, "Custom", "Bring the keys", 18, 45, 0, "60", "10", 2),
            listOf(alarm.alert_mode, alarm.label, alarm.remark, alarm.hour, alarm.minute, alarm.repeatMode,
                alarm.earlyReminder, alarm.delayedReminder, alarm.reminderMode))
        // The picked date is saved in startTime and checked field by field in the device's time
        // zone.
        val date = Calendar.getInstance().apply { timeInMillis = alarm.startTime }
        assertEquals(listOf(2031, 4, 17), listOf(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH]))
        assertReopens(alarm)
    }

    @Test
    fun getUpSleepAndExercisesRepeatOnTheirDays() {
        // Each entry is a List<Any> split by destructuring, hence the casts. An entry holds a
        // type, its default title, its default time and the days it must repeat on.
        for ((type, title, time, days) in listOf(
            listOf(3, "Get up", "07:30 AM", Weekdays.WORKDAYS),
            listOf(4, "Healthy sleep", "10:30 PM", allWeek),
            listOf(7, "Exercises", "08:00 AM", allWeek)
        )) {
            val form = Form(type as Int)
            form.assertOpens(title as String, AlarmSceneTitleSubview::class.java, AlarmSceneTimeSubview::class.java,
                AlarmSceneRepeatSwitchSubview::class.java, com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview::class.java,
                AlarmSceneDelaySubview::class.java, AlarmSceneRemindModeSubview::class.java)
            assertEquals(time, form.row<AlarmSceneTimeSubview>().mTvTitle!!.text.toString())
            // These scenes hide the repeat mode choice inside the repeat row, so how they repeat
            // is fixed by the scene.
            assertEquals(View.GONE, form.row<AlarmSceneRepeatSwitchSubview>().findViewById<View>(R.id.repeat_mode).visibility)
            // 6:15 replaces the default. Every scene must save it as hour 6 and minute 15 with
            // repeatMode 1 on its own days.
            pickTime(form.row<AlarmSceneTimeSubview>().mTvTitle!!, 6, 15)
            val alarm = form.done()
            assertEquals(listOf(type, 6, 15, 1, days), listOf(alarm.alert_mode, alarm.hour, alarm.minute, alarm.repeatMode, alarm.weekdays))
            assertReopens(alarm)
        }
    }

    @Test
    fun birthdayAndAnniversaryRemindDaysBeforeTheDate() {
        // The two scenes open with different early reminder texts: 1 day before for Birthday and 3
        // days before for Anniversary.
        for ((type, title, early) in listOf(listOf(5, "Birthday", "1 day before"), listOf(13, "Anniversary", "3 days before"))) {
            val form = Form(type as Int)
            form.assertOpens(title as String, AlarmSceneTitleSubview::class.java, AlarmSceneDateSubview::class.java,
                AlarmSceneTimeSubview::class.java, com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview::class.java,
                AlarmSceneAdvanceSubview::class.java, AlarmSceneDelaySubview::class.java, AlarmSceneRemindModeSubview::class.java)
            assertEquals(early, form.row<AlarmSceneAdvanceSubview>().mTvDetail!!.text.toString())
            form.title("Mum")
            // Month 8 is September, so the date is 3 September 2030.
            pickDate(form.row<AlarmSceneDateSubview>().mTvTitle!!, 2030, 8, 3)
            val alarm = form.done()
            val date = Calendar.getInstance().apply { timeInMillis = alarm.startTime }
            // The time stays at the default 10:00. endTime is expected to equal startTime, and
            // repeatMode to be 0.
            assertEquals(listOf(type, "Mum", 10, 0, 2030, 8, 3, alarm.startTime, 0),
                listOf(alarm.alert_mode, alarm.label, alarm.hour, alarm.minute, date[Calendar.YEAR], date[Calendar.MONTH],
                    date[Calendar.DAY_OF_MONTH], alarm.endTime, alarm.repeatMode))
            assertReopens(alarm)
        }
    }

    @Test
    fun reminderListScenesKeepTheirTimesAndRemark() {
        // Each scene saves its fixed times of day as one comma-separated string in additional.
        // ClockHelperTest reads such a string back with ClockHelper.timesOfDay.
        for ((type, title, times) in listOf(
            listOf(6, "Drink water", "10:00,14:30,17:30,19:00"),
            listOf(8, "Take medicine", "09:00,12:30,19:00"),
            listOf(9, "Best dining time", "08:30,12:00,18:30"),
            listOf(14, "Relax your eyes", "11:00,16:00"),
            listOf(15, "Sedentary reminder", "10:30,15:30")
        )) {
            val form = Form(type as Int)
            form.assertOpens(title as String, AlarmSceneTitleSubview::class.java, AlarmSceneAlarmListSubview::class.java,
                AlarmSceneRepeatSwitchSubview::class.java, com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview::class.java,
                AlarmSceneDelaySubview::class.java, AlarmSceneRemindModeSubview::class.java)
            val list = form.row<AlarmSceneAlarmListSubview>()
            // The list row's note field takes its hint from the scene. Only Take medicine, type 8,
            // asks for medicine and dose.
            assertEquals(if (type == 8) "Medicine and dose" else "Note", list.mEditText!!.hint.toString())
            // Text typed in the list row is saved as remark, not as label.
            list.mEditText!!.setText("A glass")
            val alarm = form.done()
            assertEquals(listOf(type, times, "A glass"), listOf(alarm.alert_mode, alarm.additional, alarm.remark))
            assertEquals(allWeek, alarm.weekdays)
            assertReopens(alarm)
        }
    }

    @Test
    fun greetingRepeatsWeeklyOnTheDaysTheUserPicks() {
        val form = Form(10)
        form.assertOpens("Greeting", AlarmSceneTitleSubview::class.java, AlarmSceneTimeSubview::class.java,
            AlarmSceneRepeatSwitchSubview::class.java, com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview::class.java,
            AlarmSceneDelaySubview::class.java, AlarmSceneRemindModeSubview::class.java)
        val repeat = form.row<AlarmSceneRepeatSwitchSubview>()
        // Greeting opens set to repeat every week, and weekly repeat saves repeatMode 2.
        assertEquals("Every week", repeat.text(R.id.repeat_mode))
        // The days row starts on the locale's first day, Sunday, so Friday is the sixth button.
        val days = repeat.findViewById<com.raltanix.app.sceneclock.ui.DaysView>(R.id.repeat_days)
        // After this tap the saved days are Friday, Saturday and Sunday. The tap reaches only the
        // Friday button, so Saturday and Sunday were already on when the form opened.
        tap(days.dayButtons[5])
        val alarm = form.done()
        // 19:30 is the Greeting default time, since no time was picked.
        assertEquals(listOf(10, 19, 30, 2, Weekdays.of(FRIDAY, SATURDAY, SUNDAY)),
            listOf(alarm.alert_mode, alarm.hour, alarm.minute, alarm.repeatMode, alarm.weekdays))
        assertReopens(alarm)
    }

    @Test
    fun deviceSwitchKeepsTheSwitchesAndAutoOperation() {
        val form = Form(11)
        form.assertOpens("Device switch", AlarmSceneTitleSubview::class.java, AlarmSceneSwitchSettingSubview::class.java,
            AlarmSceneAutoOperationSubview::class.java, AlarmSceneTimeSubview::class.java, AlarmSceneDateSubview::class.java,
            AlarmSceneRepeatSwitchSubview::class.java, com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview::class.java,
            AlarmSceneRemindModeSubview::class.java)
        val switches = form.row<AlarmSceneSwitchSettingSubview>()
        // The switch row's title opens a dialog. The next taps pick Wi-Fi off and Bluetooth on,
        // then confirm with OK.
        tap(switches.mTvTitle!!)
        tap(latestDialog().findViewById(R.id.tvWifiOff))
        tap(latestDialog().findViewById(R.id.tvBluetoothOn))
        tap(latestDialog().findViewById(R.id.btn_ok))
        // The row lists the chosen actions one per line.
        assertEquals("Turn off Wi-Fi\nTurn on Bluetooth", switches.mTvTitle!!.text.toString())
        // Turning on the auto operation switch adds auto:1 to the stored string.
        tap(form.row<AlarmSceneAutoOperationSubview>().mSwitch!!)
        val alarm = form.done()
        // All of these settings live in additional. The picked Wi-Fi and Bluetooth choices appear
        // as wifi:0 and bluetooth:1, the untouched air entry as -1, and the time defaults to
        // 10:00.
        assertEquals(listOf(11, "wifi:0,air:-1,bluetooth:1,auto:1", 10, 0),
            listOf(alarm.alert_mode, alarm.additional, alarm.hour, alarm.minute))
        assertReopens(alarm)
        // Reopening must parse additional back into the same two lines.
        assertEquals("Turn off Wi-Fi\nTurn on Bluetooth", Form(11, alarm).row<AlarmSceneSwitchSettingSubview>().mTvTitle!!.text.toString())
    }

    @Test
    fun launchAppPicksAnAppFromTheLauncherGrid() {
        // Robolectric's shadow of the package manager lets the test install apps that the grid can
        // query.
        val pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager)
        // Two apps are installed, but only notes gets a launcher activity. The grid must list
        // notes and leave service out.
        for ((pkg, launchable) in listOf("com.example.notes" to true, "com.example.service" to false)) {
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                // The grid shows the label set here as nonLocalizedLabel, which is the last
                // segment of the package name.
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = pkg.substringAfterLast('.') }
            })
            if (launchable) {
                val activity = ComponentName(pkg, "$pkg.Main")
                pm.addActivityIfNotPresent(activity)
                // MAIN with the LAUNCHER category is the filter of a home-screen entry. The test
                // expects the grid to list only apps that have one.
                pm.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            }
        }
        val form = Form(12)
        form.assertOpens("Launch app", AlarmSceneTitleSubview::class.java, AlarmSceneLauncherAppSubview::class.java,
            AlarmSceneTimeSubview::class.java, AlarmSceneDateSubview::class.java, AlarmSceneRepeatSwitchSubview::class.java,
            com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview::class.java, AlarmSceneRemindModeSubview::class.java)
        val app = form.row<AlarmSceneLauncherAppSubview>()
        assertEquals("Choose an app", app.mTvTitle!!.text.toString())
        tap(app.mContentView!!)
        val dialog = latestDialog()
        val progress = dialog.findViewById<View>(R.id.app_list_progress)
        // The apps are loaded on a thread of their own.
        val waited = System.currentTimeMillis()
        // Polls for up to 10 seconds until the loader hides the progress view, running queued
        // main-thread work with idle() between short sleeps. If the view never hides, the label
        // check below fails instead of the test hanging.
        while (progress.visibility == View.VISIBLE && System.currentTimeMillis() - waited < 10_000) {
            Thread.sleep(10)
            idle()
        }
        val grid = dialog.findViewById<RecyclerView>(R.id.app_list)
        // Reads the labels of the children the RecyclerView has laid out.
        val labels = (0 until grid.childCount).map { grid.getChildAt(it).text(R.id.app_label) }
        // If the check fails, the message shows the labels that were found.
        assertTrue(labels.toString(), "notes" in labels && "service" !in labels)
        // An app is picked by tapping its icon, then confirmed with OK.
        tap(grid.getChildAt(labels.indexOf("notes")).findViewById<ImageView>(R.id.app_icon))
        tap(dialog.findViewById(R.id.app_select_ok))
        assertEquals("notes", app.mTvTitle!!.text.toString())
        // Once an app is chosen, the row's title icon is shown.
        assertEquals(View.VISIBLE, app.mTitleIcon!!.visibility)
        val alarm = form.done()
        // The chosen app is stored in additional by its package name.
        assertEquals(listOf(12, "com.example.notes"), listOf(alarm.alert_mode, alarm.additional))
        assertReopens(alarm)
        assertEquals("notes", Form(12, alarm).row<AlarmSceneLauncherAppSubview>().mTvTitle!!.text.toString())
    }

    @Test
    fun creditCardPaymentIsOneDateWithAnEarlyReminder() {
        val form = Form(16)
        form.assertOpens("Credit card payment", AlarmSceneTitleSubview::class.java, AlarmSceneTimeSubview::class.java,
            AlarmSceneDateSubview::class.java, com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview::class.java,
            AlarmSceneAdvanceSubview::class.java, AlarmSceneDelaySubview::class.java, AlarmSceneRemindModeSubview::class.java)
        // Credit card payment opens at 10:30 AM.
        assertEquals("10:30 AM", form.row<AlarmSceneTimeSubview>().mTvTitle!!.text.toString())
        choose(form.row<AlarmSceneAdvanceSubview>().mContentView!!, "3 days before")
        pickDate(form.row<AlarmSceneDateSubview>().mTvTitle!!, 2029, 0, 25)
        val alarm = form.done()
        // 3 days before is stored in minutes, just as 1 hour before gave "60": 3 × 24 × 60 =
        // "4320". The alarm does not repeat, so weekdays is NONE.
        assertEquals(listOf(16, 10, 30, "4320", 0, Weekdays.NONE),
            listOf(alarm.alert_mode, alarm.hour, alarm.minute, alarm.earlyReminder, alarm.repeatMode, alarm.weekdays))
        // Only the day of the year is compared, so the saved hour does not affect this check.
        // Month 0 is January, so the expected day is 25 January.
        assertEquals(day(2029, 0, 25)[Calendar.DAY_OF_YEAR], Calendar.getInstance().apply { timeInMillis = alarm.startTime }[Calendar.DAY_OF_YEAR])
        assertReopens(alarm)
    }
}
