package app.bedside.ui

import app.alarm.AlarmChangeListener
import com.raltanix.app.sceneclock.bedside.BedsideActivity

/**
 * Refreshes the BedsideActivity it is built with (clock and next-alarm tip) when the alarms change.
 */
class BedsideActivityHolder(private val activity: BedsideActivity) : AlarmChangeListener {
    override fun onAlarmsChanged() = activity.updateClock(false)
}
