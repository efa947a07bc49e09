package app.clock.core.main

import android.app.AlarmManager
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.format.DateFormat
import android.view.View
import android.widget.TextClock
import android.widget.TextView
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.ui.MainClockView

fun isLOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

/** The clock face's typeface: thin digits. */
fun setupFont(clockView: MainClockView) {
    clockView.digitalClock?.typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL)
}

/** The two label lines under the clock. */
fun setPanelsLabel(primary: String, secondary: String, clockView: MainClockView) {
    clockView.primaryText?.text = primary
    clockView.secondaryText?.text = secondary
}

/** Shows the time of the next alarm clock on the next-alarm line, or hides the line. */
fun updateNextAlarm(context: Context, clockView: MainClockView) {
    val line = clockView.findViewById<TextView>(R.id.next_alarm) ?: return
    val next = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextAlarmClock
    if (next == null) {
        line.visibility = View.GONE
    } else {
        val pattern = DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(),
            if (DateFormat.is24HourFormat(context)) "EEEHHmm" else "EEEhmma")
        line.text = DateFormat.format(pattern, next.triggerTime)
        line.visibility = View.VISIBLE
    }
}

fun TextClock.setShowCurrentTimeInSeconds(showSeconds: Boolean) {
    format12Hour = if (showSeconds) "h:mm:ss" else "h:mm"
    format24Hour = if (showSeconds) "HH:mm:ss" else "HH:mm"
}
