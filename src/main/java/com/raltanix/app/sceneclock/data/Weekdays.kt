/*
 * Holds a set of days as an immutable bit mask. withDay returns a new Weekdays rather than
 * changing this one, and of combines days with or, so a repeated day counts once.
 */
package com.raltanix.app.sceneclock.data

import java.util.Calendar

/**
 * A set of weekdays held in [coded]: bit (day - 1) for each Calendar.DAY_OF_WEEK value day, so
 * Sunday is 1, Monday 2 and Saturday 64.
 */
data class Weekdays(val coded: Int) {

    fun isSet(calendarDay: Int) = coded and bit(calendarDay) != 0

    /**
     * Turning a day off ands with the inverted bit, clearing only that day; setting a day already
     * on leaves coded as it was.
     */
    fun withDay(calendarDay: Int, on: Boolean) =
        Weekdays(if (on) coded or bit(calendarDay) else coded and bit(calendarDay).inv())

    companion object {
        @JvmField
        val NONE = Weekdays(0)

        // Monday to Friday: 2 + 4 + 8 + 16 + 32 = 62.
        @JvmField
        val WORKDAYS = of(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY)

        @JvmStatic
        fun of(vararg calendarDays: Int) = Weekdays(calendarDays.fold(0) { bits, day -> bits or bit(day) })

        @JvmStatic
        fun fromCalendarDays(calendarDay: Int) = of(calendarDay)

        private fun bit(calendarDay: Int) = 1 shl (calendarDay - 1)
    }
}
