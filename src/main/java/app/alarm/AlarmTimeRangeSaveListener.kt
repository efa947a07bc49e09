/*
 * On Done, checks the schedule form's time range, then copies every row into the alarm and passes
 * it to the scene listener. The check runs first, so a bad range changes no field and reaches no
 * listener.
 */
package app.alarm

import android.view.View
import android.widget.Toast
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.alarms.SetAlarmLayout
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneNotificationSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemarkSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatChoiceSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.alarms.subview.SetAlarmTimeRangeSubView
import com.raltanix.app.sceneclock.provider.Alarm
import java.util.Calendar

/**
 * Done of the schedule form (type 1): writes the rows into the alarm and reports it, unless the
 * range ends before it starts, which is only pointed out.
 */
class AlarmTimeRangeSaveListener(
    private val rangeView: SetAlarmTimeRangeSubView,
    private val layout: SetAlarmLayout,
    private val alarm: Alarm,
    private val titleView: AlarmSceneTitleSubview,
    private val remarkView: AlarmSceneRemarkSubview,
    private val repeatView: AlarmSceneRepeatChoiceSubview,
    private val remindersView: AlarmSceneNotificationSubview,
    private val listener: SceneLayoutFactory.SceneActionListener?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Returns before any field is written, so an invalid range leaves the alarm exactly as it
        // was.
        if (rangeView.incorrectTime) {
            Toast.makeText(layout.context, R.string.tips_time_range_incorrect, Toast.LENGTH_SHORT).show()
            return
        }
        val start = rangeView.startCalendar
        alarm.alert_mode = 1
        alarm.label = titleView.getTitle()
        // The remark row also exposes its text through getTitle.
        alarm.remark = remarkView.getTitle()
        // Hour and minute repeat the start's time of day, so code that reads only these fields
        // sees when the range begins. For example, a start at 09:30 gives hour 9 and minute 30.
        alarm.hour = start.get(Calendar.HOUR_OF_DAY)
        alarm.minute = start.get(Calendar.MINUTE)
        alarm.startTime = start.timeInMillis
        // Unlike the switch form, which copies the start into the end, this keeps the range's own
        // end instant.
        alarm.endTime = rangeView.endCalendar.timeInMillis
        // The all-day flag is stored next to the start and end times exactly as the range view
        // holds them.
        alarm.isAllDay = rangeView.allDay
        alarm.repeatMode = repeatView.repeatMode
        alarm.weekdays = repeatView.weekdays
        alarm.earlyReminder = remindersView.getEarlyRemind()
        listener?.onDone(alarm)
    }
}
