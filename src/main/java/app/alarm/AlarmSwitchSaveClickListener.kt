/*
 * On Done, copies the switch form's rows into the alarm and hands it to the scene listener. Every
 * field is overwritten from the current state of the subviews. The device choices are packed into
 * one string in additional.
 */
package app.alarm

import android.view.View
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAutoOperationSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDateSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemindModeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneSwitchSettingSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTimeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.provider.Alarm

/**
 * Done of the device switch form (type 11). additional becomes "wifi:W,air:A,bluetooth:B,auto:U",
 * the form that the switch row and the auto operation row read back (-1 leaves a switch alone,
 * 0 turns it off, 1 on).
 */
class AlarmSwitchSaveClickListener(
    private val alarm: Alarm,
    private val titleView: AlarmSceneTitleSubview,
    private val repeatView: AlarmSceneRepeatSwitchSubview,
    private val remindModeView: AlarmSceneRemindModeSubview,
    private val timeView: AlarmSceneTimeSubview,
    private val dateView: AlarmSceneDateSubview,
    private val switchView: AlarmSceneSwitchSettingSubview,
    private val autoView: AlarmSceneAutoOperationSubview,
    private val ringtoneView: AlarmSceneRingtoneSubview,
    private val listener: SceneLayoutFactory.SceneActionListener?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Marks the alarm as the switch type, which tells the rows that read additional back what
        // format it has.
        alarm.alert_mode = 11
        alarm.label = titleView.getTitle()
        alarm.hour = timeView.hour
        alarm.minute = timeView.min
        // The date row's calendar sets both start and end, so a switch alarm covers a single
        // instant and has no range.
        alarm.startTime = dateView.dateCalendar.timeInMillis
        alarm.endTime = alarm.startTime
        // Repeat mode and weekdays both come from the repeat row, so they always change together.
        alarm.repeatMode = repeatView.repeatMode
        alarm.weekdays = repeatView.weekdays
        alarm.reminderMode = remindModeView.getReminderMode()
        alarm.alert = ringtoneView.alert
        // With wifi 1, air -1, bluetooth 0 and auto 1, this gives
        // "wifi:1,air:-1,bluetooth:0,auto:1". The key order and the comma separators must match
        // what the readers parse.
        alarm.additional = "wifi:${switchView.wifiBitSet},air:${switchView.airBitSet}," +
            "bluetooth:${switchView.bluetoothBitSet},auto:${autoView.getAutoBit()}"
        // With no listener, the alarm is still changed in place but is never stored.
        listener?.onDone(alarm)
    }
}
