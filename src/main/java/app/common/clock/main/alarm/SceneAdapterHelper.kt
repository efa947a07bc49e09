/*
 * Fills a container with one row per stored scene alarm, optionally filtered to one day, and wires
 * each row's tap to the alarm form. refresh is the single entry point: it rebuilds every row from
 * the database on each call, reads the current theme for the icons, and ends by passing its
 * timestamp to the scene UI's tick.
 */
package app.common.clock.main.alarm

import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.alarm.AlarmSceneItemListener
import app.alarm.ui.AdDialogFragment
import app.alarm.ui.AlarmDialogListener
import app.clock.scene.core.ClockHelper
import app.scene.ui.SceneItems
import app.theme.plugin.ThemeManager
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.provider.AlarmDatabase
import java.util.Calendar

/**
 * Lists the stored scene alarms in the container, a row each: the scene's icon, the alarm's label
 * and when it rings next. A tap opens the alarm's form through the presenter.
 */
class SceneAdapterHelper(private val activity: Activity, private val ui: SceneUiListener, private val container: ViewGroup?) {

    /**
     * Null until set; while null, tapping a row does nothing.
     */
    var presenter: AlarmSceneItemListener? = null

    /** When set, only the alarms that ring on this day are listed, each with its times on it. */
    var day: Calendar? = null

    fun refresh() {
        // Without a container there is nothing to fill, so refresh neither builds rows nor ticks
        // the UI.
        val container = container ?: return
        container.removeAllViews()
        // One timestamp for the whole pass, so the day filter, the next-ring times and the tick
        // all agree.
        val now = System.currentTimeMillis()
        val inflater = LayoutInflater.from(activity)
        val theme = ThemeManager.currentTheme
        val day = day
        // use closes the database as soon as the list is read, before any row is built.
        for (alarm in AlarmDatabase(activity).use { it.getAlarms() }) {
            if (day != null && !ClockHelper.occursOn(alarm, day, now)) continue
            val row = inflater.inflate(R.layout.item_scene_alarm, container, false)
            val item = SceneItems.findItem(alarm.alert_mode)
            if (item != null && theme != null) {
                row.findViewById<ImageView>(R.id.scene_alarm_icon).setImageDrawable(SceneItems.getBackgroundDrawable(item, theme))
            }
            // An empty label falls back to the scene's title, and to an empty text when the alert
            // mode matches no scene.
            row.findViewById<TextView>(R.id.scene_alarm_label).text =
                alarm.label.ifEmpty { item?.let { activity.getString(it.title) } ?: "" }
            // With a day set, each time is read as minutes since midnight, so 450 shows as 07:30,
            // and several are joined with commas; otherwise the next ring time is shown, or the
            // passed text when there is none.
            row.findViewById<TextView>(R.id.scene_alarm_time).text =
                if (day != null) ClockHelper.timesOfDay(alarm).joinToString { "%02d:%02d".format(it / 60, it % 60) }
                else ClockHelper.nextAlarmTime(alarm, now)?.let { DateFormat.format("yyyy-MM-dd HH:mm", it) }
                    ?: activity.getString(R.string.scene_alarm_passed)
            row.setOnClickListener {
                presenter?.let { AdDialogFragment.Helper.showIn(it.fragment, AlarmDialogListener(it.fragment, alarm, it)) }
            }
            container.addView(row)
        }
        ui.onTick(now)
    }
}
