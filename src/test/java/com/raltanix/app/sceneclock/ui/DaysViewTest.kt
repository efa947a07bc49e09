/*
 * Checks that DaysView shows one toggle per weekday, labelled with short names in the calendar
 * order from DataModel, and that taps flip single days in its weekday set. Button indexes are
 * looked up in that order, so the test holds whatever the first day of the week is.
 */
package com.raltanix.app.sceneclock.ui

import com.raltanix.app.sceneclock.data.DataModel
import com.raltanix.app.sceneclock.data.Weekdays
import com.raltanix.app.sceneclock.idle
import com.raltanix.app.sceneclock.tap
import com.raltanix.app.sceneclock.uidata.UiDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DaysViewTest {

    @Test
    fun sevenLabelledTogglesKeepTheChosenWeekdays() {
        val activity = appCompatActivity()
        val days = DaysView(activity)
        activity.setContentView(days)
        idle()
        val order = DataModel.instance.getCurrentData().getCalendarDays()
        assertEquals(order.map { UiDataModel.instance.getShortWeekdayName(it) }, days.dayButtons.map { it.text.toString() })

        // Starting from Monday and Sunday, tapping Friday adds it and tapping Monday removes it,
        // which leaves Friday and Sunday. Each tap reports its position and its new checked state.
        days.setDaysOfWeekBits(Weekdays.of(Calendar.MONDAY, Calendar.SUNDAY).coded)
        val clicks = mutableListOf<String>()
        days.setOnDayClickListener { position, checked -> clicks += "$position $checked" }
        val friday = order.indexOf(Calendar.FRIDAY)
        val monday = order.indexOf(Calendar.MONDAY)
        tap(days.dayButtons[friday])
        tap(days.dayButtons[monday])
        assertEquals(listOf("$friday true", "$monday false"), clicks)
        assertEquals(Weekdays.of(Calendar.FRIDAY, Calendar.SUNDAY), days.getWeekdays())
        assertTrue(days.dayButtons[friday].isChecked)
        assertFalse(days.dayButtons[monday].isChecked)
    }
}
