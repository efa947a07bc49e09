/*
 * Connects the scene tab to the alarm database. Each insert, update or delete opens an
 * AlarmDatabase, writes, closes it and then calls changed. changed refreshes the adapter helper
 * first and then notifies AlarmChangeNotifier's listeners. The constructor registers this object
 * as the helper's presenter and starts a first refresh. The helper may be null, and then only the
 * database and the notifier are touched.
 */
package app.alarm

import android.app.Fragment
import android.os.Bundle
import app.common.clock.main.alarm.SceneAdapterHelper
import app.common.clock.main.alarm.SceneUiListener
import app.scene.ui.SceneItem
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.provider.AlarmDatabase

/**
 * The scene tab's presenter: stores the alarms its forms report, and after every change refreshes
 * the list and tells the AlarmChangeNotifier's listeners.
 */
class AlarmSceneItemListener(
    val fragment: Fragment,
    savedInstanceState: Bundle?,
    private val helper: SceneAdapterHelper?,
    ui: SceneUiListener
) {
    /** Kept across a re-creation of the tab in its saved state. */
    val previousDayMap: Bundle = savedInstanceState?.getBundle("previousDayMap") ?: Bundle()
    var pendingItem: SceneItem? = null
    val alarmUpdater = AlarmUpdater()

    init {
        // The presenter is set before refresh, so the helper can already reach this object during
        // that first refresh.
        helper?.presenter = this
        helper?.refresh()
    }

    /** A new alarm from a scene's form. */
    fun onAlarmSet(alarm: Alarm) {
        // use closes the database even when insert throws, and in that case changed is skipped.
        AlarmDatabase(fragment.activity).use { it.insert(alarm) }
        changed()
    }

    /** An edited alarm. */
    fun onUpdate(alarm: Alarm) {
        AlarmDatabase(fragment.activity).use { it.update(alarm) }
        changed()
    }

    /**
     * Insert, update and delete all share this, so every write refreshes the list before the
     * listeners hear of it.
     */
    private fun changed() {
        helper?.refresh()
        AlarmChangeNotifier.notifyAlarmsChanged()
    }

    inner class AlarmUpdater {
        /**
         * AlarmUpdater is an inner class, so it uses the enclosing presenter's fragment and
         * changed.
         */
        fun deleteAlarm(alarm: Alarm) {
            AlarmDatabase(fragment.activity).use { it.delete(alarm) }
            changed()
        }
    }

    class Logger(private val tag: String) {
        fun i(message: String) = android.util.Log.i(tag, message)
    }

    companion object {
        val LOGGER = Logger("AlarmSceneItemListener")
    }
}
