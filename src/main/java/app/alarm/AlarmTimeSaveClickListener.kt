/*
 * Saves a form that sets only a time of day. On click, it copies the title, hour and minute,
 * repeat settings, delayed reminder, remind mode and ringtone into the bound alarm, then passes
 * the alarm to onDone. No date subview is taken at construction. Each click overwrites the same
 * alarm with the subviews' current values, and with a null listener the edit stays on the object
 * only.
 */
package app.alarm

import android.view.View

import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDelaySubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemindModeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTimeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.provider.Alarm

class AlarmTimeSaveClickListener(
    private val alarm: Alarm,
    private val titleView: AlarmSceneTitleSubview,
    private val timeView: AlarmSceneTimeSubview,
    private val repeatView: AlarmSceneRepeatSwitchSubview,
    private val delayView: AlarmSceneDelaySubview,
    private val remindModeView: AlarmSceneRemindModeSubview,
    private val ringtoneView: AlarmSceneRingtoneSubview,
    private val listener: SceneLayoutFactory.SceneActionListener?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The alarm's fields are written in place before the listener runs.
        // Fixed mode value 10. Dates, notes and additional are not written, so they keep
        // whatever the alarm already had.
        alarm.alert_mode = 10
        alarm.label = titleView.getTitle()
        alarm.hour = timeView.hour
        alarm.minute = timeView.min
        // Repeat mode and weekdays are both read from the one repeat subview, so they always
        // describe the same choice.
        alarm.repeatMode = repeatView.getRepeatMode();
        alarm.weekdays = repeatView.getWeekdays();
        alarm.delayedReminder = delayView.getDelayReminder()
        alarm.reminderMode = remindModeView.getReminderMode()
        alarm.alert = ringtoneView.getAlert()
        // Runs only after all fields are written, so the listener receives the finished alarm.
        listener?.onDone(alarm)
    }
}
