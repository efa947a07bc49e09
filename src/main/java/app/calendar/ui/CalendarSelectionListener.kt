/*
 * Dialog callback that copies the picked date into the fragment's calendar state, then redraws the
 * calendar and reloads alarms; show and dismiss do nothing.
 */
package app.calendar.ui

import app.alarm.ui.DialogHelper
import com.raltanix.app.sceneclock.calendar.CalendarFragment
import java.util.Calendar

// 选择监听器：选中日期后更新年/月/日并触发刷新
class CalendarSelectionListener(private val fragment: CalendarFragment) : DialogHelper.Callback {
    override fun onDismiss() {
    }

    override fun onShow() {
    }

    override fun onConfirm(vararg objs: Any?) {
        // The first argument must exist, and if it is not a Calendar the confirm does nothing.
        if (objs[0] is Calendar) {
            // 取选择的日期字段
            val calendar = objs[0] as Calendar
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            // 更新日历状态并刷新显示与闹钟
            fragment.calendarState.calendar.set(Calendar.YEAR, year)
            fragment.calendarState.calendar.set(Calendar.MONTH, month - 1)
            fragment.calendarState.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // The refreshes run after all three fields are set, so they see the whole new date.
            fragment.refreshCalendar()
            fragment.refreshAlarms()
        }
    }
}
