/*
 * Gives the main screen's tab values and weekday names. The names come from the default locale's
 * DateFormatSymbols, read fresh on each call. A private constructor and one companion instance
 * mean every caller shares a single object.
 */
package com.raltanix.app.sceneclock.uidata

import java.text.DateFormatSymbols

/** Texts and tabs of the screens. */
class UiDataModel private constructor() {

    /** The tabs of the main screen. */
    enum class Tab { SCENE, CALENDAR }

    /** The day is a Calendar.DAY_OF_WEEK value. */
    fun getShortWeekdayName(day: Int): String = DateFormatSymbols.getInstance().shortWeekdays[day]

    /**
     * Like the short name, this takes a Calendar.DAY_OF_WEEK value, from SUNDAY (1) to SATURDAY
     * (7), as a direct index into the weekdays array.
     */
    fun getFullWeekdayName(day: Int): String = DateFormatSymbols.getInstance().weekdays[day]

    companion object {
        @JvmField
        val instance = UiDataModel()
    }
}
