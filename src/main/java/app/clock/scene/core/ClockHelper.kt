package app.clock.scene.core

import android.app.AlarmManager
import android.content.Context
import android.text.format.DateFormat
import java.util.Locale

object ClockHelper {

    /** The next alarm clock as weekday and time, e.g. "Wed 7:30 AM", or null when none is set. */
    fun getNextAlarmText(context: Context): String? {
        val next = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextAlarmClock ?: return null
        val skeleton = if (DateFormat.is24HourFormat(context)) "EEEHHmm" else "EEEhmma"
        return DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton), next.triggerTime).toString()
    }
}
