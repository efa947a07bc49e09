package app.alarm

import android.view.View

import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAlarmListSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDelaySubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemindModeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.provider.Alarm

class AlarmListSaveClickListener(
    private val alarm: Alarm,
    private val titleView: AlarmSceneTitleSubview,
    private val alarmListView: AlarmSceneAlarmListSubview,
    private val repeatView: AlarmSceneRepeatSwitchSubview,
    private val delayView: AlarmSceneDelaySubview,
    private val remindModeView: AlarmSceneRemindModeSubview,
    private val ringtoneView: AlarmSceneRingtoneSubview,
    private val listener: SceneLayoutFactory.SceneActionListener?,
    private val sceneType: Int = 9
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The alarm's fields are written in place before the listener runs.
        // The scene type is sceneType (9 unless given). Hour, minutes and dates are not written, so
        // they keep their earlier values.
        alarm.alert_mode = sceneType
        alarm.label = titleView.getTitle()
        alarm.remark = alarmListView.getTitle()
        // The additional field takes the list subview's times.
        alarm.additional = alarmListView.getAdditional()
        alarm.repeatMode = repeatView.getRepeatMode();
        alarm.weekdays = repeatView.getWeekdays();
        alarm.delayedReminder = delayView.getDelayReminder()
        alarm.reminderMode = remindModeView.getReminderMode()
        alarm.alert = ringtoneView.getAlert()
        listener?.onDone(alarm)
    }
}
