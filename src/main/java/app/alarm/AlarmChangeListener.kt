/*
 * Declares the callback that AlarmChangeNotifier calls after the stored alarms change.
 */
package app.alarm

/** Told when the stored alarms change. */
interface AlarmChangeListener {
    fun onAlarmsChanged()
}
