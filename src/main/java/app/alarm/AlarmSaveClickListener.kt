package app.alarm

import android.view.View

import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAdvanceSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDateSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDelaySubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemarkSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemindModeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTimeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.provider.Alarm

import kotlin.jvm.internal.Ref

class AlarmSaveClickListener(
    private val alarmRef: Ref.ObjectRef<Any>,
    private val titleView: AlarmSceneTitleSubview,
    private val remarkView: AlarmSceneRemarkSubview,
    private val timeView: AlarmSceneTimeSubview,
    private val dateView: AlarmSceneDateSubview,
    private val repeatView: AlarmSceneRepeatSwitchSubview,
    private val ringtoneView: AlarmSceneRingtoneSubview,
    private val advanceView: AlarmSceneAdvanceSubview,
    private val delayView: AlarmSceneDelaySubview,
    private val remindModeView: AlarmSceneRemindModeSubview,
    private val listener: AlarmSceneEditor.AlarmActionListener?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Throws if the reference does not hold an Alarm. The alarm is changed in place, so its
        // fields are updated even when no listener is set.
        val alarm = alarmRef.element as Alarm
        // Each save listener writes its own fixed mode value; this one writes 2.
        alarm.alert_mode = 2
        alarm.label = titleView.title
        alarm.notes_content = remarkView.title
        alarm.hour = timeView.hour
        alarm.minutes = timeView.min
        val c = dateView.dateCalendar
        // Date and start both take the same instant from the picked calendar.
        alarm.dateMillis = c.timeInMillis
        alarm.startMillis = c.timeInMillis
        alarm.repeatMode = repeatView.repeatMode
        alarm.daysOfWeek = repeatView.weekdays
        alarm.alert = ringtoneView.alert
        alarm.early_reminder_time = advanceView.earlyReminder
        alarm.delay_reminder_time = delayView.delayReminder
        alarm.remind_mode = remindModeView.reminderMode
        // The listener receives the same object that alarmRef holds.
        listener?.onSaveClick(alarm)
    }
}
