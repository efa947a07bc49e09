package app.alarm

import android.view.View

import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAlarmListSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDelaySubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemindModeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.provider.Alarm

import kotlin.jvm.internal.Ref

class AlarmResetClickListener(
    private val alarmRef: Ref.ObjectRef<Any>,
    private val titleView: AlarmSceneTitleSubview,
    private val alarmListView: AlarmSceneAlarmListSubview,
    private val repeatView: AlarmSceneRepeatSwitchSubview,
    private val delayView: AlarmSceneDelaySubview,
    private val remindModeView: AlarmSceneRemindModeSubview,
    private val ringtoneView: AlarmSceneRingtoneSubview,
    private val listener: AlarmSceneEditor.AlarmActionListener?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Throws if the reference does not hold an Alarm; the alarm is edited in place.
        val alarm = alarmRef.element as Alarm
        // Writes mode 6; the other fields are copied from the same subviews as the list save.
        alarm.alert_mode = 6
        alarm.label = titleView.title
        alarm.notes_content = alarmListView.getTitle()
        alarm.repeatMode = repeatView.getRepeatMode()
        alarm.daysOfWeek = repeatView.getWeekdays()
        alarm.delay_reminder_time = delayView.getDelayReminder()
        alarm.remind_mode = remindModeView.getReminderMode()
        alarm.alarm_list_position = alarmListView.getAdditional()
        alarm.alert = ringtoneView.getAlert()
        // The subviews are cleared only after their values are copied, so the saved alarm keeps
        // the chosen delay and remind mode while the form goes back to an empty delay and mode 1.
        delayView.setDelayReminder("")
        remindModeView.setReminderMode(1)
        listener?.onSaveClick(alarm)
    }
}
