/*
 * Works out when the stored scene alarms ring next. nextAlarmTime walks forward one day at a time,
 * occursOn decides whether a day counts, and timesOfDay gives the minutes within that day.
 * getNextAlarmText takes the earliest result across all alarms and formats it for the locale.
 */
package app.clock.scene.core

import android.content.Context
import android.text.format.DateFormat
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.provider.AlarmDatabase
import java.util.Calendar
import java.util.Locale

/** When the stored scene alarms ring. */
object ClockHelper {

    /**
     * Matches one or more comma-separated times such as 7:30,12:05. Any other value in additional
     * falls back to hour and minute.
     */
    private val TIME_LIST = Regex("\\d{1,2}:\\d{2}(,\\d{1,2}:\\d{2})*")

    /** The next stored alarm as weekday and time, e.g. "Wed 7:30 AM", or null when there is none. */
    fun getNextAlarmText(context: Context): String? {
        val now = System.currentTimeMillis()
        // Reads every alarm on the calling thread. Alarms that never ring again drop out, and an
        // empty result gives null.
        val next = AlarmDatabase(context).use { it.getAlarms() }.mapNotNull { nextAlarmTime(it, now) }.minOrNull() ?: return null
        // Skeletons are used instead of fixed patterns, so getBestDateTimePattern orders the
        // weekday and time for the locale.
        val skeleton = if (DateFormat.is24HourFormat(context)) "EEEHHmm" else "EEEhmma"
        return DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton), next).toString()
    }

    /** The alarm's times of day in minutes after midnight: its list of "HH:mm" times, or its hour and minute. */
    fun timesOfDay(alarm: Alarm): List<Int> =
        if (TIME_LIST.matches(alarm.additional)) {
            // For example, "12:05,7:30" becomes [450, 725]. Sorting matters because nextAlarmTime
            // takes the first time that is later than now.
            alarm.additional.split(',').map { it.substringBefore(':').toInt() * 60 + it.substringAfter(':').toInt() }.sorted()
        } else {
            listOf(alarm.hour * 60 + alarm.minute)
        }

    /**
     * Whether the alarm rings on the day of [day]: not before its start date; then by its repeat
     * mode (0 once, 1 and 2 on its weekdays, 3 monthly, 4 yearly on the start date). A one-time
     * alarm without a date rings the next time its first time of day comes after [now].
     */
    fun occursOn(alarm: Alarm, day: Calendar, now: Long): Boolean {
        // With no start date, now anchors the monthly, yearly and one-time checks.
        val start = Calendar.getInstance().apply { timeInMillis = if (alarm.startTime != 0L) alarm.startTime else now }
        // Both sides are cut to midnight, so the time of day never affects this check.
        if (alarm.startTime != 0L && startOfDay(day) < startOfDay(start)) {
            return false
        }
        return when (alarm.repeatMode) {
            // weekdays is asked about Calendar's DAY_OF_WEEK, which runs from Sunday 1 to Saturday
            // 7.
            1, 2 -> alarm.weekdays.isSet(day.get(Calendar.DAY_OF_WEEK))
            // Matches by day number, so a start on the 31st is skipped in months that have no
            // 31st.
            3 -> day.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH)
            4 -> day.get(Calendar.MONTH) == start.get(Calendar.MONTH) &&
                day.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH)
            else -> {
                // For example, an undated one-time alarm at 7:00 checked at 8:00 moves to
                // tomorrow.
                if (alarm.startTime == 0L && at(start, timesOfDay(alarm).first()) <= now) start.add(Calendar.DATE, 1)
                startOfDay(day) == startOfDay(start)
            }
        }
    }

    /** The first time after [now] at which the alarm rings, or null if it never rings again. */
    fun nextAlarmTime(alarm: Alarm, now: Long): Long? {
        val day = Calendar.getInstance().apply { timeInMillis = now }
        // Checks today and the next 366 days. An alarm with no occurrence in that span gives null.
        repeat(367) {
            if (occursOn(alarm, day, now)) {
                // Times of day that have already passed are skipped, so a later time today still
                // counts.
                timesOfDay(alarm).map { at(day, it) }.firstOrNull { it > now }?.let { return it }
            }
            day.add(Calendar.DATE, 1)
        }
        return null
    }

    /**
     * Works on a clone so the caller's calendar is never moved.
     */
    private fun at(day: Calendar, minutes: Int) = (day.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, minutes / 60)
        set(Calendar.MINUTE, minutes % 60)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun startOfDay(day: Calendar) = at(day, 0)
}
