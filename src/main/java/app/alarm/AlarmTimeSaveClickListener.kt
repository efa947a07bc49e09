package app.alarm

import android.view.View

import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDelaySubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemindModeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTimeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.provider.Alarm

import kotlin.jvm.internal.Ref

class AlarmTimeSaveClickListener(
    private val alarmRef: Ref.ObjectRef<Any>,
    private val titleView: AlarmSceneTitleSubview,
    private val timeView: AlarmSceneTimeSubview,
    private val repeatView: AlarmSceneRepeatSwitchSubview,
    private val delayView: AlarmSceneDelaySubview,
    private val remindModeView: AlarmSceneRemindModeSubview,
    private val ringtoneView: AlarmSceneRingtoneSubview,
    private val listener: AlarmSceneEditor.AlarmActionListener?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Throws if the reference does not hold an Alarm; fields are written in place before the
        // listener runs.
        val alarm = alarmRef.element as Alarm
        // Fixed mode value 10. Dates, notes and list position are not written, so they keep
        // whatever the alarm already had.
        alarm.alert_mode = 10
        alarm.label = titleView.title
        alarm.hour = timeView.hour
        alarm.minutes = timeView.min
        alarm.repeatMode = repeatView.getRepeatMode();
        alarm.daysOfWeek = repeatView.getWeekdays();
        alarm.delay_reminder_time = delayView.getDelayReminder()
        alarm.remind_mode = remindModeView.getReminderMode()
        alarm.alert = ringtoneView.getAlert()
        listener?.onSaveClick(alarm)
    }
}
