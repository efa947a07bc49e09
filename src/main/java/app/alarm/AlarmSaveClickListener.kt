/*
 * Writes every field of the full alarm form into the bound alarm on click: title, note, time,
 * date, repeat, ringtone, early and delayed reminders, and remind mode. It then passes the alarm
 * to onDone. Of the save listeners here, this is the only one that writes both the time of day and
 * the date, plus earlyReminder. Each click rereads all subviews, so repeated clicks overwrite the
 * alarm with the form's current values.
 */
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

class AlarmSaveClickListener(
    private val alarm: Alarm,
    private val titleView: AlarmSceneTitleSubview,
    private val remarkView: AlarmSceneRemarkSubview,
    private val timeView: AlarmSceneTimeSubview,
    private val dateView: AlarmSceneDateSubview,
    private val repeatView: AlarmSceneRepeatSwitchSubview,
    private val ringtoneView: AlarmSceneRingtoneSubview,
    private val advanceView: AlarmSceneAdvanceSubview,
    private val delayView: AlarmSceneDelaySubview,
    private val remindModeView: AlarmSceneRemindModeSubview,
    private val listener: SceneLayoutFactory.SceneActionListener?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The alarm is changed in place, so its fields are updated even when no listener is set.
        // Each save listener writes its own fixed mode value; this one writes 2.
        alarm.alert_mode = 2
        alarm.label = titleView.getTitle()
        alarm.remark = remarkView.getTitle()
        // Hour and minute come from the time subview, while the date subview supplies the day
        // separately.
        alarm.hour = timeView.hour
        alarm.minute = timeView.min
        // A single calendar read gives startTime and endTime the same millisecond, so the stored
        // span starts and ends at one instant.
        val c = dateView.dateCalendar
        alarm.endTime = c.timeInMillis
        alarm.startTime = c.timeInMillis
        alarm.repeatMode = repeatView.repeatMode
        alarm.weekdays = repeatView.weekdays
        alarm.alert = ringtoneView.alert
        // Among the listeners shown, only this one writes earlyReminder.
        alarm.earlyReminder = advanceView.getEarlyReminder()
        alarm.delayedReminder = delayView.getDelayReminder()
        alarm.reminderMode = remindModeView.getReminderMode()
        // The listener receives the same object the form was built with.
        listener?.onDone(alarm)
    }
}
