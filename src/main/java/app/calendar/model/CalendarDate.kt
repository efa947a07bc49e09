/*
 * Wraps a working Calendar that can be rewound: mDefaultCalendar keeps the base instant and
 * calendar is a clone of it that reset restores. Each constructor sets the base and then resets.
 * The no-argument one uses now, the year/month/day one uses local midnight of that day, and the
 * Calendar one copies its instant. The companion adds millisecond spans and a factory from millis.
 */
package app.calendar.model

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalendarDate constructor() {
    companion object {
        /**
         * This is 60 000 ms, and the hour and day spans build on it, so a day is 86 400 000 ms.
         */
        val MINUTE_MILLIS = (1000 * 60).toLong()
        val HOUR_MILLIS = MINUTE_MILLIS * 60
        val DAY_MILLIS = HOUR_MILLIS * 24
        fun getDayMillis(): Long {
            return DAY_MILLIS
        }

        fun fromMillis(millis: Long): CalendarDate {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = millis
            return CalendarDate(calendar)
        }
    }

    val mDefaultCalendar: Calendar = Calendar.getInstance()
    var calendar: Calendar
    val year: Int
        get() = calendar[Calendar.YEAR]
    val dayOfYear: Int
        get() = calendar[Calendar.DAY_OF_YEAR]
    val dayOfMonth: Int
        get() = calendar[Calendar.DAY_OF_MONTH]

    fun format(pattern: String): String {
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return sdf.format(calendar.time)
    }

    fun reset(): CalendarDate {
        // Cloning means edits to calendar leave the base untouched, so a later reset can restore
        // it.
        calendar = mDefaultCalendar.clone() as Calendar
        return this
    }

    data class DayInfo(
        var dayOfMonth: Int = 0,
        var dayOfWeek: Int = 0,
        var timeInMillis: Long = 0,
        var currentMonth: Boolean = true,

        val isToday: Boolean = false,
        var isChecked: Boolean = false,
        var isSelected: Boolean = false,
        var isHighlighted: Boolean = false
    ) {
        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("dayOfMonth=").append(dayOfMonth).append(", dayOfWeek=").append(dayOfWeek)
                .append(", timeInMillis=").append(timeInMillis).append(", currentMonth=").append(currentMonth)
            return sb.toString()
        }
    }

    init {
        // calendar is a non-null var, so it must get a value here; secondary constructors run
        // after this block and reset again once they have changed the base.
        calendar = mDefaultCalendar.clone() as Calendar
        reset()
    }

    constructor(year: Int, month: Int, dayOfMonth: Int) : this() {
        mDefaultCalendar[Calendar.YEAR] = year
        // The month argument is 1-based, so 3 becomes Calendar index 2.
        mDefaultCalendar[Calendar.MONTH] = month - 1
        mDefaultCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        mDefaultCalendar[Calendar.HOUR_OF_DAY] = 0
        mDefaultCalendar[Calendar.MINUTE] = 0
        mDefaultCalendar[Calendar.SECOND] = 0
        mDefaultCalendar[Calendar.MILLISECOND] = 0
        reset()
    }

    constructor(calendar: Calendar) : this() {
        mDefaultCalendar.timeInMillis = calendar.timeInMillis
        reset()
    }
}
