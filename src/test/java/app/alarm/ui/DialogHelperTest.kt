/*
 * Exercises DialogHelper's pickers and alerts through their views. Each test opens a dialog on an
 * AppCompat activity, moves pickers with tapRow or dragUpOneRow, presses a button and reads what
 * the Callback or the button listeners recorded. The callback appends show, then confirm with the
 * results, then dismiss, in the order they arrive. In these tests the first entry is show, so the
 * confirm entry is events[1].
 */
package app.alarm.ui

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.util.PreferenceHolder
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.idle
import com.raltanix.app.sceneclock.tap
import com.raltanix.app.sceneclock.ui.CustomNumberPicker
import com.raltanix.app.sceneclock.ui.appCompatActivity
import com.raltanix.app.sceneclock.ui.dragUpOneRow
import com.raltanix.app.sceneclock.ui.latestDialog
import com.raltanix.app.sceneclock.ui.tapRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DialogHelperTest {

    private val activity = appCompatActivity()
    private val events = mutableListOf<String>()
    private val callback = object : DialogHelper.Callback {
        override fun onConfirm(vararg result: Any?) {
            events += "confirm " + result.joinToString {
                // Calendar results are printed to the millisecond, so a test can see whether the
                // date picker zeroes the time. Other results print as they are.
                if (it is Calendar) SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(it.time) else "$it"
            }
        }

        override fun onDismiss() {
            events += "dismiss"
        }

        override fun onShow() {
            events += "show"
        }
    }

    /**
     * Unlike the helper in ClockHelperTest, this one does not clear the calendar, so seconds and
     * milliseconds keep the current time's values. Any 00:00:00.000 reported below therefore comes
     * from the picker.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int): Calendar =
        Calendar.getInstance().apply { set(year, month, day, hour, minute) }

    /**
     * Looks up a view in the newest dialog, the one the test just opened.
     */
    private fun <T : View> find(id: Int): T = latestDialog().findViewById(id)

    @Test
    fun timePickerReportsTheHourAndMinuteTheUserTurnedTo() {
        DialogHelper.showTimePicker(activity, at(2024, 0, 1, 9, 30), callback)
        idle()
        // Moving the hour picker one row one way and the minute picker one row the other way turns
        // 9:30 into 10:29.
        tapRow(find(R.id.hour_picker), 1)
        tapRow(find(R.id.minute_picker), -1)
        tap(find(R.id.dialog_done_btn))
        assertEquals(listOf("show", "confirm 10, 29", "dismiss"), events)
        assertFalse(latestDialog().isShowing)
    }

    @Test
    fun noonAndMidnightComeBackUnchangedIn12And24HourMode() {
        // The mode is stored in the preference before each dialog opens. Hours 12 and 0 both
        // display as 12 on a 12-hour clock, so the am/pm value must keep them apart, and 23 covers
        // a late PM hour.
        for (mode24 in listOf(false, true)) {
            PreferenceHolder.get().putBoolean("is_24_hour_mode", mode24)
            for (hour in listOf(12, 0, 23)) {
                events.clear()
                DialogHelper.showTimePicker(activity, at(2024, 0, 1, hour, 5), callback)
                idle()
                // The am/pm column is shown only in 12-hour mode.
                assertEquals(if (mode24) View.GONE else View.VISIBLE, find<View>(R.id.ampm_layout).visibility)
                tap(find(R.id.dialog_done_btn))
                // Pressing Done without moving anything must report the hour the dialog was given,
                // with minute 5.
                assertEquals("confirm $hour, 5", events[1])
            }
        }
    }

    @Test
    fun userEntersNoonFromElevenInTheMorning() {
        DialogHelper.showTimePicker(activity, at(2024, 0, 1, 11, 0), callback)
        idle()
        // From 11:00 AM the hour moves to 12 and the am/pm column moves one row. The expected
        // report is 12, which is noon, not 0.
        tapRow(find(R.id.hour_picker), 1)
        tapRow(find(R.id.ampm_picker), 1)
        tap(find(R.id.dialog_done_btn))
        assertEquals("confirm 12, 0", events[1])
    }

    @Test
    fun datePickerKeepsTheDayInsideTheMonthAndReportsItsMidnight() {
        DialogHelper.showDatePicker(activity, at(2024, 0, 31, 15, 45), callback)
        idle()
        // 31 January 2024 is a Wednesday.
        assertEquals("Wed", find<TextView>(R.id.week_label).text)
        dragUpOneRow(find(R.id.dp_month))
        // Moving to February clamps day 31 to 29, the last day of February in the leap year 2024.
        // 29 February 2024 is a Thursday.
        assertEquals(29, find<CustomNumberPicker>(R.id.dp_day).value)
        assertEquals("Thu", find<TextView>(R.id.week_label).text)
        tap(find(R.id.dialog_done_btn))
        // The report keeps the chosen date but sets the time to 00:00:00.000, dropping the 15:45
        // the picker was opened with.
        assertEquals(listOf("show", "confirm 2024-02-29 00:00:00.000", "dismiss"), events)
    }

    @Test
    fun nullCalendarOpensTheDatePickerAtToday() {
        // A null calendar is accepted and opens the picker at today's date.
        DialogHelper.showDatePicker(activity, null, callback)
        idle()
        tap(find(R.id.dialog_done_btn))
        assertEquals("confirm " + SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time) + " 00:00:00.000", events[1])
    }

    @Test
    fun alertHasANegativeButtonOnlyWhenGivenItsListener() {
        // Given only a message, the alert uses the Discard alarm? title and has no negative
        // button. button1 closes it.
        DialogHelper.showAlert(activity, "Delete this alarm?")
        idle()
        assertEquals("Discard alarm?", find<TextView>(R.id.alertTitle).text)
        assertEquals("Delete this alarm?", find<TextView>(R.id.message).text)
        assertEquals(View.GONE, find<View>(R.id.button2).visibility)
        tap(find(R.id.button1))
        assertFalse(latestDialog().isShowing)

        // Given a title, three button labels and both listeners, the alert shows the Cancel label
        // on button2, and a tap on it runs only the second listener.
        DialogHelper.showAlert(activity, "Delete this alarm?", R.string.title_discard_alarm, R.string.btn_confirm,
            R.string.btn_cancel, { events += "yes" }, { events += "no" })
        idle()
        assertEquals("Cancel", find<TextView>(R.id.button2).text)
        tap(find(R.id.button2))
        assertEquals(listOf("no"), events)
        assertFalse(latestDialog().isShowing)
    }

    @Test
    fun confirmDiscardsContinuesEditingOrSaves() {
        // Each button of the confirm dialog runs at most one listener: negative runs the discard
        // one, positive the save one, and neutral none. Every button closes the dialog.
        for ((button, expected) in listOf(
            DialogInterface.BUTTON_NEGATIVE to listOf("discard"),
            DialogInterface.BUTTON_NEUTRAL to listOf(),
            DialogInterface.BUTTON_POSITIVE to listOf("save")
        )) {
            events.clear()
            DialogHelper.showConfirmDialog(activity, "Discard?", R.string.btn_cancel, R.string.picker_done,
                R.string.btn_confirm, { events += "save" }, { events += "discard" })
            idle()
            val dialog = latestDialog() as AlertDialog
            tap(dialog.getButton(button))
            assertEquals(expected, events)
            assertFalse(dialog.isShowing)
        }
    }
}
