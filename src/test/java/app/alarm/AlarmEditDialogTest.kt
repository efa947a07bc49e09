/*
 * Drives the alarm edit dialog as a user would under Robolectric. It opens the dialog from a host
 * fragment, changes the hour, label and days, presses OK and checks what the confirm listener
 * received. The listener writes each confirm as "hour:min 'label' coded" into saved, so one string
 * comparison covers every field. The second test checks that dismissDialog closes the dialog and
 * that a new alarm starts at the current time.
 */
package app.alarm

import android.app.Fragment
import android.widget.EditText
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.data.DataModel
import com.raltanix.app.sceneclock.data.Weekdays
import com.raltanix.app.sceneclock.idle
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.tap
import com.raltanix.app.sceneclock.ui.DaysView
import com.raltanix.app.sceneclock.ui.appCompatActivity
import com.raltanix.app.sceneclock.ui.latestDialog
import com.raltanix.app.sceneclock.ui.tapRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmEditDialogTest {

    /**
     * JUnit builds a fresh instance for each test, so each gets its own activity and host.
     * commitNow attaches the fragment at once, before showEditDialog uses it.
     */
    private val host = Fragment().also {
        appCompatActivity().fragmentManager.beginTransaction().add(it, "host").commitNow()
    }
    private val saved = mutableListOf<String>()
    private val listener = object : AlarmEditDialog.AlarmEditConfirmListener {
        override fun onConfirm(hour: Int, min: Int, label: String, weekdays: Weekdays) {
            saved += "$hour:$min '$label' ${weekdays.coded}"
        }
    }

    @Test
    fun saveReportsTheTimeLabelAndDaysTheUserSet() {
        // An existing alarm at 7:15, labelled "Gym", repeating on Monday.
        val alarm = Alarm().apply {
            hour = 7
            minute = 15
            label = "Gym"
            weekdays = Weekdays.of(Calendar.MONDAY)
        }
        AlarmEditDialog.showEditDialog(host, alarm, listener)
        idle()
        val dialog = latestDialog()
        val label = dialog.findViewById<EditText>(R.id.et_content)
        assertEquals("Gym", label.text.toString())
        // Tapping row 1 of the hour picker turns 7 into 8, as the expected "8:15" shows.
        tapRow(dialog.findViewById(R.id.hour_picker), 1)
        label.setText("Run")
        val days = dialog.findViewById<DaysView>(R.id.days_view)
        // The day buttons follow DataModel's calendar-day order, which can start on a day other
        // than Sunday. So the Wednesday button is found by its index in that order, not by
        // Calendar.WEDNESDAY itself.
        tap(days.dayButtons[DataModel.instance.getCalendarDays().indexOf(Calendar.WEDNESDAY)])
        tap(dialog.findViewById(R.id.tv_ok))
        // Exactly one confirm is expected, with the minute unchanged and Wednesday added to
        // Monday.
        assertEquals(listOf("8:15 'Run' ${Weekdays.of(Calendar.MONDAY, Calendar.WEDNESDAY).coded}"), saved)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aNewAlarmOpensAtNowAndDismissDialogClosesIt() {
        // A null alarm opens the dialog for a new alarm.
        AlarmEditDialog.showEditDialog(host, null, listener)
        idle()
        val first = latestDialog()
        assertTrue(first.isShowing)
        AlarmEditDialog.dismissDialog(host)
        idle()
        assertFalse(first.isShowing)

        // The time is read before and after the confirm, so the test also passes if the minute
        // rolls over in between. A new alarm saves an empty label and weekdays coded 0.
        val before = Calendar.getInstance()
        AlarmEditDialog.showEditDialog(host, null, listener)
        idle()
        tap(latestDialog().findViewById(R.id.tv_ok))
        val after = Calendar.getInstance()
        val now = listOf(before, after).map { "${it.get(Calendar.HOUR_OF_DAY)}:${it.get(Calendar.MINUTE)} '' 0" }
        assertTrue(saved.single() in now)
    }
}
