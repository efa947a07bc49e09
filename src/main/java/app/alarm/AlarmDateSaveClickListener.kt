/*
 * Copies a scene form's subview values into one alarm when the save control is clicked, then
 * passes that alarm to the scene listener's onDone. The alarm and all subviews are fixed at
 * construction, so each click rereads the form and overwrites the same object again.
 */
package app.alarm

import android.view.View

import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDateSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneLauncherAppSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemindModeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTimeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.provider.Alarm

class AlarmDateSaveClickListener(
    private val alarm: Alarm,
    private val titleView: AlarmSceneTitleSubview,
    private val repeatView: AlarmSceneRepeatSwitchSubview,
    private val timeView: AlarmSceneTimeSubview,
    private val dateView: AlarmSceneDateSubview,
    private val launcherAppView: AlarmSceneLauncherAppSubview,
    private val ringtoneView: AlarmSceneRingtoneSubview,
    private val remindModeView: AlarmSceneRemindModeSubview,
    private val listener: SceneLayoutFactory.SceneActionListener?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The alarm's fields are written in place before the listener runs.
        // Fixed mode value 12. Notes and delay are not written here.
        alarm.alert_mode = 12
        alarm.label = titleView.getTitle()
        alarm.repeatMode = repeatView.getRepeatMode();
        alarm.weekdays = repeatView.getWeekdays();
        // Time of day comes from the time subview, while the date subview below supplies the day;
        // the two are stored in separate fields.
        alarm.hour = timeView.hour
        alarm.minute = timeView.min
        // The calendar is read once, so startTime and endTime get the identical millisecond value.
        val c = dateView.dateCalendar
        alarm.endTime = c.timeInMillis
        alarm.startTime = c.timeInMillis
        // The additional field takes the launcher app subview's additional value.
        alarm.additional = launcherAppView.additional
        alarm.alert = ringtoneView.getAlert()
        alarm.reminderMode = remindModeView.getReminderMode()
        // Runs only after every field is set, so the listener sees the finished alarm.
        listener?.onDone(alarm)
    }
}
