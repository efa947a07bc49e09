/*
 * Date and time helpers over java.util.Calendar in the device's default zone and locale.
 * toCalendar turns millis into a Calendar, and the field getters, isSameDay and formatDate build
 * on it. formatTime formats an hour and minute with a 24- or 12-hour pattern, then fills a "^1" or
 * "^1 ^2" template through TextUtils.expandTemplate so that colour and the half-size AM/PM marker
 * go to the right pieces. formatRange joins two such results around " - ".
 */
package app.calendar.ui

import android.graphics.Color
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import app.calendar.model.CalendarDate
import util.text.SpanHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CalendarUtils {
    /**
     * The Calendar uses the default zone and locale, so every helper built on it reads local
     * fields.
     */
    fun toCalendar(timeInMillis: Long): Calendar {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeInMillis
        return cal
    }

    fun getYear(calendar: Calendar): Int {
        return calendar.get(Calendar.YEAR)
    }

    /**
     * The month is 0-based as Calendar stores it, 0 for January, and isSameDay only compares it,
     * so no shift is needed.
     */
    fun getMonth(calendar: Calendar): Int {
        return calendar.get(Calendar.MONTH)
    }

    fun getDayOfMonth(calendar: Calendar): Int {
        // DATE is the same field as DAY_OF_MONTH.
        return calendar.get(Calendar.DATE)
    }

    fun getHour(timeInMillis: Long): Int {
        return toCalendar(timeInMillis).get(Calendar.HOUR_OF_DAY)
    }

    fun setHour(calendar: Calendar, hour: Int) {
        calendar.set(Calendar.HOUR_OF_DAY, hour)
    }

    fun getMinute(timeInMillis: Long): Int {
        return toCalendar(timeInMillis).get(Calendar.MINUTE)
    }

    fun setMinute(calendar: Calendar, minute: Int) {
        calendar.set(Calendar.MINUTE, minute)
    }

    /**
     * Both instants are read in the default zone, so two times on the same local date match even
     * when their UTC dates differ.
     */
    fun isSameDay(dateTime: Long, other: Long): Boolean {
        return isSameDay(toCalendar(dateTime), toCalendar(other))
    }

    fun isSameDay(calendar1: Calendar, calendar2: Calendar): Boolean {
        return getYear(calendar1) == getYear(calendar2)
                && getMonth(calendar1) == getMonth(calendar2)
                && getDayOfMonth(calendar1) == getDayOfMonth(calendar2)
    }

    /**
     * A new SimpleDateFormat is built on each call, with the pattern read in the default locale.
     */
    fun formatDate(timeInMillis: Long, pattern: String): String {
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        val calendar = toCalendar(timeInMillis)
        return sdf.format(calendar.time)
    }

    /**
     * Counts local days since 1970-01-01, and null gives 0. The zone offset moves the boundary to
     * local midnight, e.g. 20:00 UTC in UTC+8 gives (72000000 + 28800000) / 86400000 = 1. Floor
     * division rounds negative sums down, where plain division would truncate toward zero.
     */
    fun getEpochDay(calendar: Calendar?): Int {
        if (calendar == null) {
            return 0
        }
        val offset = calendar.timeZone.getOffset(calendar.timeInMillis)
        return Math.floorDiv(calendar.timeInMillis + offset, CalendarDate.getDayMillis()).toInt()
    }

    /**
     * Only hour and minute are set, and the date and seconds come from now. In 12-hour mode the
     * AM/PM marker is drawn half size in markerColor. A null color leaves that part uncoloured.
     */
    fun formatTime(h: Int, m: Int, isView24: Boolean = false, timeColor: Int? = Color.WHITE, markerColor: Int? = Color.GRAY): CharSequence {
        val sdf: String
        sdf = if (isView24) {
            "HH:mm"
        } else {
            "hh:mm a"
        }
        val cal = Calendar.getInstance()
        setHour(cal, h)
        setMinute(cal, m)
        // No locale is given, so the default locale decides the AM/PM text.
        val fm = SimpleDateFormat(sdf)
        var timeStr = fm.format(cal.timeInMillis)
        if (isView24) {
            return if (timeColor != null) {
                // The inner call builds a template from the "^1" text SpanHelper returns, and the
                // outer call puts timeStr, such as "19:30", in its place.
                TextUtils.expandTemplate(TextUtils.expandTemplate("^1", SpanHelper.applySpans("^1", ForegroundColorSpan(timeColor))), timeStr)
            } else timeStr
        } else {
            // The four branches differ only in which ForegroundColorSpan they pass, one for each
            // non-null colour.
            var result = if (timeColor != null) {
                if (markerColor != null) {
                    TextUtils.expandTemplate(
                        "^1 ^2",
                        SpanHelper.applySpans("^1", ForegroundColorSpan(timeColor)),
                        SpanHelper.applySpans("^2", RelativeSizeSpan(0.5f), ForegroundColorSpan(markerColor))
                    )
                } else {
                    TextUtils.expandTemplate(
                        "^1 ^2",
                        SpanHelper.applySpans("^1", ForegroundColorSpan(timeColor)),
                        SpanHelper.applySpans("^2", RelativeSizeSpan(0.5f))
                    )
                }
            } else {
                if (markerColor != null) {
                    TextUtils.expandTemplate(
                        "^1 ^2",
                        SpanHelper.applySpans("^1"),
                        SpanHelper.applySpans("^2", RelativeSizeSpan(0.5f), ForegroundColorSpan(markerColor))
                    )
                } else {
                    TextUtils.expandTemplate(
                        "^1 ^2",
                        SpanHelper.applySpans("^1"),
                        SpanHelper.applySpans("^2", RelativeSizeSpan(0.5f))
                    )
                }
            }
            // "07:30 PM" splits at its first space into "07:30" and "PM" for ^1 and ^2, so a
            // marker with a space of its own stays whole.
            val arr = timeStr.split(" ", limit = 2).toTypedArray()
            result = TextUtils.expandTemplate(result, *arr)
            return result
        }
    }

    /**
     * Each end is formatted on its own, so in 12-hour mode both ends carry a marker, e.g. "07:00
     * AM - 08:30 AM".
     */
    fun formatRange(
        startH: Int,
        startM: Int,
        endH: Int,
        endM: Int,
        isView24: Boolean = false,
        timeColor: Int? = Color.WHITE,
        markerColor: Int? = Color.GRAY
    ): CharSequence {
        return TextUtils.expandTemplate(
            "^1 - ^2",
            formatTime(startH, startM, isView24, timeColor, markerColor),
            formatTime(endH, endM, isView24, timeColor, markerColor)
        )
    }
}
