/*
 * Binds one day cell from its week, day and DayInfo, and any of them may be null.
 */
package app.calendar.ui

import app.calendar.model.CalendarDate
import com.raltanix.app.sceneclock.calendar.CalendarDay
import com.raltanix.app.sceneclock.calendar.CalendarWeek

interface DayBinder {
    fun bind(week: CalendarWeek?, day: CalendarDay?, calendarDayInfo: CalendarDate.DayInfo?)
}
