/*
 * Debug logging plus helpers for the alarm forms: applyTime writes a picked time into a calendar,
 * and setTimeText and setDateText format a calendar in the default locale and optionally show the
 * text in a view.
 */
package app.util

import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Debug log and the alarm forms' date and time helpers. */
object Log {

    fun d(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }

    /** Sets the picked hour and minute on calendar itself and returns it; null unless both are Ints. */
    fun applyTime(calendar: Calendar, hour: Any?, minute: Any?): Calendar? {
        // Both values must be boxed Ints; anything else, null included, leaves calendar untouched.
        // Seconds and milliseconds are kept as they were.
        if (hour !is Int || minute !is Int) return null
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        return calendar
    }

    /** Shows the time of calendar (null: now) in the user's 12 or 24 hour mode and returns the text. */
    fun setTimeText(view: TextView?, calendar: Calendar?): String {
        // Reads the is_24_hour_mode preference, false when unset, so the default is the 12 hour
        // pattern with an AM/PM marker.
        val pattern = if (PreferenceHolder.get().getBoolean("is_24_hour_mode", false)) "HH:mm" else "hh:mm a"
        return show(view, pattern, calendar)
    }

    /** Shows the date of calendar (null: today) and returns the text. */
    fun setDateText(view: TextView?, calendar: Calendar?) = show(view, "E,yyyy.MM.dd", calendar)

    private fun show(view: TextView?, pattern: String, calendar: Calendar?): String {
        val text = SimpleDateFormat(pattern, Locale.getDefault()).format((calendar ?: Calendar.getInstance()).time)
        view?.text = text
        return text
    }
}
