/*
 * On click, copies the title, list, repeat, delay, remind-mode and ringtone subview values into
 * the bound alarm. It then resets the delay and remind-mode subviews and hands the alarm to
 * onDone. The copy runs first, so the alarm keeps the user's values while the form goes back to
 * its defaults.
 */
package app.alarm

import android.view.View

import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAlarmListSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDelaySubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemindModeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.provider.Alarm

class AlarmResetClickListener(
    private val alarm: Alarm,
    private val titleView: AlarmSceneTitleSubview,
    private val alarmListView: AlarmSceneAlarmListSubview,
    private val repeatView: AlarmSceneRepeatSwitchSubview,
    private val delayView: AlarmSceneDelaySubview,
    private val remindModeView: AlarmSceneRemindModeSubview,
    private val ringtoneView: AlarmSceneRingtoneSubview,
    private val listener: SceneLayoutFactory.SceneActionListener?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The alarm is edited in place.
        // Writes mode 6; the other fields are copied from the same subviews as the list save.
        alarm.alert_mode = 6
        alarm.label = titleView.getTitle()
        alarm.remark = alarmListView.getTitle()
        alarm.repeatMode = repeatView.getRepeatMode()
        alarm.weekdays = repeatView.getWeekdays()
        alarm.delayedReminder = delayView.getDelayReminder()
        alarm.reminderMode = remindModeView.getReminderMode()
        alarm.additional = alarmListView.getAdditional()
        alarm.alert = ringtoneView.getAlert()
        // The delay is cleared to an empty string and the remind mode set to 1 only after both
        // have been read into the alarm. Moving these two calls above the reads would save the
        // reset values instead.
        delayView.setDelayReminder("")
        remindModeView.setReminderMode(1)
        listener?.onDone(alarm)
    }
}
