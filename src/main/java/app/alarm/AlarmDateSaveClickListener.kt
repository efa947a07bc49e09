package app.alarm

import android.view.View

import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDateSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneLauncherAppSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTimeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.provider.Alarm

import kotlin.jvm.internal.Ref

class AlarmDateSaveClickListener(
    private val alarmRef: Ref.ObjectRef<Any>,
    private val titleView: AlarmSceneTitleSubview,
    private val repeatView: AlarmSceneRepeatSwitchSubview,
    private val timeView: AlarmSceneTimeSubview,
    private val dateView: AlarmSceneDateSubview,
    private val launcherAppView: AlarmSceneLauncherAppSubview,
    private val ringtoneView: AlarmSceneRingtoneSubview,
    private val listener: AlarmSceneEditor.AlarmActionListener?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Throws if the reference does not hold an Alarm; fields are written in place before the
        // listener runs.
        val alarm = alarmRef.element as Alarm
        // Fixed mode value 12. Notes, delay and remind mode are not written here.
        alarm.alert_mode = 12
        alarm.label = titleView.title
        alarm.repeatMode = repeatView.getRepeatMode();
        alarm.daysOfWeek = repeatView.getWeekdays();
        alarm.hour = timeView.hour
        alarm.minutes = timeView.min
        val c = dateView.dateCalendar
        // Date and start both take the same instant from the picked calendar.
        alarm.dateMillis = c.timeInMillis
        alarm.startMillis = c.timeInMillis
        // The list position field takes the launcher app subview's additional value.
        alarm.alarm_list_position = launcherAppView.getAdditional()
        alarm.alert = ringtoneView.getAlert()
        listener?.onSaveClick(alarm)
    }
}
