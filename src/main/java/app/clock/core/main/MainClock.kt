/*
 * Top-level helpers for the main clock view: the font, the labels, the next-alarm line and the
 * seconds display. Each one skips views that are missing.
 */
package app.clock.core.main

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.TextClock
import android.widget.TextView
import app.clock.scene.core.ClockHelper
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.ui.MainClockView

/**
 * True on API 21 and later.
 */
fun isLOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

/** The clock face's typeface: thin digits. */
fun setupFont(clockView: MainClockView) {
    // Does nothing when the view has no digital clock.
    clockView.digitalClock?.typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL)
}

/** The two label lines under the clock. */
fun setPanelsLabel(primary: String, secondary: String, clockView: MainClockView) {
    clockView.primaryText?.text = primary
    clockView.secondaryText?.text = secondary
}

/** Shows the next alarm on the next-alarm line, or hides the line when there is none. */
fun updateNextAlarm(context: Context, clockView: MainClockView) {
    // Returns without doing anything when the layout has no next-alarm line.
    val line = clockView.findViewById<TextView>(R.id.next_alarm) ?: return
    // ClockHelper reads every alarm from the database, so this does disk work on the caller's
    // thread.
    val next = ClockHelper.getNextAlarmText(context)
    line.text = next
    // GONE rather than INVISIBLE, so a missing alarm leaves no blank space.
    line.visibility = if (next == null) View.GONE else View.VISIBLE
}

fun TextClock.setShowCurrentTimeInSeconds(showSeconds: Boolean) {
    // Both formats are set because TextClock picks one of them from the system 24-hour setting.
    format12Hour = if (showSeconds) "h:mm:ss" else "h:mm"
    format24Hour = if (showSeconds) "HH:mm:ss" else "HH:mm"
}
