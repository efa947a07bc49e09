/*
 * Checks ClockHelper.nextAlarmTime against a fixed now for one-time, weekly, monthly, yearly and
 * list-of-times alarms. It also checks getNextAlarmText against an empty database and against one
 * holding a single alarm.
 */
package app.clock.scene.core

import com.raltanix.app.sceneclock.data.Weekdays
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.provider.AlarmDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ClockHelperTest {

    /** Wednesday 2026-12-16 10:00. */
    private val now = at(2026, Calendar.DECEMBER, 16, 10, 0)

    /**
     * Clears the calendar first, so seconds and milliseconds are zero and results compare exactly.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { clear(); set(year, month, day, hour, minute) }.timeInMillis

    private fun alarm(hour: Int, minute: Int, init: Alarm.() -> Unit = {}) = Alarm().apply {
        this.hour = hour
        this.minute = minute
        init()
    }

    @Test
    fun oneTimeAlarmsRingOnTheirDateOrAtTheNextTimeOfDay() {
        val dated = alarm(9, 0) { startTime = at(2026, Calendar.DECEMBER, 20, 9, 0) }
        assertEquals(at(2026, Calendar.DECEMBER, 20, 9, 0), ClockHelper.nextAlarmTime(dated, now))
        // A dated alarm whose date has passed gets no next time, so the result is null.
        assertNull(ClockHelper.nextAlarmTime(alarm(9, 0) { startTime = at(2026, Calendar.DECEMBER, 15, 9, 0) }, now))

        assertEquals(at(2026, Calendar.DECEMBER, 16, 11, 30), ClockHelper.nextAlarmTime(alarm(11, 30), now))
        // Without a date, 11:30 is still ahead today. 9:00 has already passed at 10:00, so it
        // moves to the 17th.
        assertEquals(at(2026, Calendar.DECEMBER, 17, 9, 0), ClockHelper.nextAlarmTime(alarm(9, 0), now))
    }

    @Test
    fun repeatingAlarmsFollowTheirWeekdaysMonthOrYear() {
        val workdays = alarm(9, 0) { repeatMode = 1; weekdays = Weekdays.WORKDAYS }
        assertEquals(at(2026, Calendar.DECEMBER, 17, 9, 0), ClockHelper.nextAlarmTime(workdays, at(2026, Calendar.DECEMBER, 16, 10, 0)))
        // From Friday 18 December at 10:00, the weekend is skipped and the next workday is Monday
        // the 21st.
        assertEquals(at(2026, Calendar.DECEMBER, 21, 9, 0), ClockHelper.nextAlarmTime(workdays, at(2026, Calendar.DECEMBER, 18, 10, 0)))

        val start = at(2026, Calendar.JANUARY, 31, 8, 0)
        val monthly = alarm(8, 0) { repeatMode = 3; startTime = start }
        // Monthly keeps the start's day, 31, so from 16 December it rings on 31 December. Yearly
        // keeps 31 January, which has already passed in 2026, so it rings in 2027.
        assertEquals(at(2026, Calendar.DECEMBER, 31, 8, 0), ClockHelper.nextAlarmTime(monthly, now))
        val yearly = alarm(8, 0) { repeatMode = 4; startTime = start }
        assertEquals(at(2027, Calendar.JANUARY, 31, 8, 0), ClockHelper.nextAlarmTime(yearly, now))
    }

    @Test
    fun alarmWithAListOfTimesRingsAtTheNextOne() {
        val water = alarm(0, 0) { additional = "09:00,14:30,17:30"; repeatMode = 1; weekdays = Weekdays(127) }
        // At 10:00 the 09:00 time has passed, so the next is 14:30 the same day. timesOfDay
        // returns minutes since midnight.
        assertEquals(at(2026, Calendar.DECEMBER, 16, 14, 30), ClockHelper.nextAlarmTime(water, now))
        assertEquals(listOf(9 * 60, 14 * 60 + 30, 17 * 60 + 30), ClockHelper.timesOfDay(water))
    }

    @Test
    fun nextAlarmTextNamesTheEarliestStoredAlarmOrNothing() {
        val context = RuntimeEnvironment.getApplication()
        // With no alarm stored there is no text. After one alarm is inserted there is.
        assertNull(ClockHelper.getNextAlarmText(context))
        AlarmDatabase(context).use { it.insert(alarm(7, 30) { repeatMode = 2; weekdays = Weekdays(127) }) }
        assertNotNull(ClockHelper.getNextAlarmText(context))
    }
}
