/*
 * Reads clock settings from PreferenceHolder on every call, so a change stored by SettingsActivity
 * shows at the next read. instance is the one shared object, and getCurrentData returns it.
 */
package com.raltanix.app.sceneclock.data

import app.util.PreferenceHolder
import java.util.Calendar

/** The clock's settings as the screens read them. */
class DataModel private constructor() {

    enum class ClockStyle { ANALOG, DIGITAL }

    /** "clock_style": "analog" (the default) or "digital". */
    val clockStyle: ClockStyle
        get() = if (PreferenceHolder.get().getString(KEY_CLOCK_STYLE, "analog") == "digital") ClockStyle.DIGITAL else ClockStyle.ANALOG

    /**
     * Seconds are off until a value is stored.
     */
    fun areClockSecondsEnabled() = PreferenceHolder.get().getBoolean(KEY_CLOCK_SECONDS, false)

    fun getCurrentData() = this

    /** The seven Calendar.DAY_OF_WEEK values in the order of the week, from its first day. */
    fun getCalendarDays(): List<Int> {
        val first = Calendar.getInstance().firstDayOfWeek
        // Example: a week starting Monday (2) gives 2, 3, 4, 5, 6, 7, 1, and one starting Sunday
        // (1) gives 1 to 7.
        return (0 until 7).map { (first - 1 + it) % 7 + 1 }
    }

    companion object {
        const val KEY_CLOCK_STYLE = "clock_style"
        const val KEY_CLOCK_SECONDS = "display_clock_seconds"

        @JvmField
        val instance = DataModel()

        fun getDataModel() = instance
    }
}
