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

class AlarmListSaveClickListener(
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
        // Throws if the reference does not hold an Alarm. Fields are written in place before the
        // listener runs.
        val alarm = alarmRef.element as Alarm
        // Fixed mode value for this listener is 9. Hour, minutes and dates are not written, so
        // they keep their earlier values.
        alarm.alert_mode = 9
        alarm.label = titleView.title
        alarm.notes_content = alarmListView.getTitle()
        // The list position is taken from the list subview's additional value.
        alarm.alarm_list_position = alarmListView.getAdditional()
        alarm.repeatMode = repeatView.getRepeatMode();
        alarm.daysOfWeek = repeatView.getWeekdays();
        alarm.delay_reminder_time = delayView.getDelayReminder()
        alarm.remind_mode = remindModeView.getReminderMode()
        alarm.alert = ringtoneView.getAlert()
        listener?.onSaveClick(alarm)
    }
}
