/*
 * Keeps a keyed registry of alarm listeners and sends each change to them in the order they were
 * first added.
 */
package app.alarm

/** Tells its listeners, each under its own key, when the stored alarms change. */
object AlarmChangeNotifier {
    private val listeners = LinkedHashMap<Int, AlarmChangeListener>()

    fun addListener(listener: AlarmChangeListener, key: Int) {
        // Adding under a key that is already used replaces that listener and keeps its original
        // place in the order.
        listeners[key] = listener
    }

    fun removeListener(key: Int) {
        listeners.remove(key)
    }

    fun notifyAlarmsChanged() {
        // The values are copied first, so a listener can add or remove listeners while it is being
        // notified.
        for (listener in listeners.values.toList()) {
            listener.onAlarmsChanged()
        }
    }
}
