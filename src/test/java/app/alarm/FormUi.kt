/*
 * Builds scene forms the way the scene tab does and drives their pickers and list dialogs with
 * taps under Robolectric. Form holds the activity, the layout and the last Alarm delivered through
 * onEdit or onDone. pickTime, pickDate and choose each open a dialog from a target view, act
 * through latestDialog(), and close it with the dialog's own control. useTheme resets
 * ThemeManager's shared caches, so it should run before a Form is built.
 */
package app.alarm

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.alarms.SetAlarmLayout
import com.raltanix.app.sceneclock.idle
import com.raltanix.app.sceneclock.pass
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.tap
import com.raltanix.app.sceneclock.ui.DaySelector
import com.raltanix.app.sceneclock.ui.TimeSelector
import com.raltanix.app.sceneclock.ui.appCompatActivity
import com.raltanix.app.sceneclock.ui.latestDialog
import java.util.Calendar

/** Returns 09:00 today, which the scene tab passes for a new alarm. */
fun nineToday(): Calendar = Calendar.getInstance().apply {
    set(Calendar.HOUR_OF_DAY, 9)
    set(Calendar.MINUTE, 0)
}

/** A scene form built by the factory as the scene tab builds it, shown in an activity's window. */
class Form(val type: Int, obj: Any? = nineToday()) {
    val activity = appCompatActivity()
    /**
     * Records "edit" and "done" in the order the listener is called.
     */
    val events = mutableListOf<String>()
    /**
     * Holds the last Alarm from either callback, and is null until one arrives.
     */
    var alarm: Alarm? = null
    /**
     * Property initialisers run in order, so the activity exists before the factory builds the
     * layout for type and obj.
     */
    val layout: SetAlarmLayout = SceneLayoutFactory.createSceneLayout(activity, type, obj,
        object : SceneLayoutFactory.SceneActionListener {
            override fun onEdit(alarm: Alarm) {
                events += "edit"
                this@Form.alarm = alarm
            }

            override fun onDone(alarm: Alarm) {
                events += "done"
                this@Form.alarm = alarm
            }
        })

    init {
        activity.setContentView(layout)
        // idle() runs work that was posted while the layout was attached, before any test touches
        // the rows.
        idle()
    }

    /**
     * Recomputed on each read, so rows added or removed later are seen.
     */
    val rows: List<View>
        get() = layout.findViewById<ViewGroup>(R.id.sub_container).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

    /**
     * single() fails the test when the form has no row of type T, or more than one.
     */
    inline fun <reified T : View> row(): T = rows.filterIsInstance<T>().single()

    fun done(): Alarm {
        tap(layout.findViewById(R.id.done))
        // Returns whatever alarm was last delivered. If Done is refused, that is an earlier alarm,
        // or a null-pointer failure when none came before.
        return alarm!!
    }
}

/** Taps target, turns the time picker to hour:minute and presses its Done. */
fun pickTime(target: View, hour: Int, minute: Int) {
    tap(target)
    latestDialog().findViewById<TimeSelector>(R.id.time_selector).applyTime(hour, minute)
    tap(latestDialog().findViewById(R.id.dialog_done_btn))
}

/** Taps target, turns the date picker to the day and presses its Done. */
fun pickDate(target: View, year: Int, month: Int, day: Int) {
    tap(target)
    // Calendar.getInstance keeps the current time of day, and set changes only the date. The month
    // is 0-based as in Calendar, so 2 is the third month.
    latestDialog().findViewById<DaySelector>(R.id.day_selector).setTime(Calendar.getInstance().apply { set(year, month, day) })
    tap(latestDialog().findViewById(R.id.dialog_done_btn))
}

/** Taps target, then the entry that reads text in the list dialog that opens. */
fun choose(target: View, text: String) {
    tap(target)
    // Only an androidx AlertDialog list dialog is supported. Any other dialog fails this cast.
    val list: ListView = (latestDialog() as AlertDialog).listView
    // first throws when no entry equals text, which fails the test with no tap made.
    val position = (0 until list.count).first { list.adapter.getItem(it) == text }
    // A ListView only has children for visible rows, so the position is shifted by
    // firstVisiblePosition.
    val row = list.getChildAt(position - list.firstVisiblePosition)
    val now = SystemClock.uptimeMillis()
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    // A down event and an up event 50 ms apart, at the row's centre, make one tap.
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    // Moving the clock on 1000 ms lets the click handler run and the dialog close before the
    // caller checks anything.
    pass(1000)
}

/**
 * Reads a TextView's text by id and fails when the view has no such TextView.
 */
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * The package name of the theme in use when no other is chosen.
 */
const val DEFAULT_THEME = "com.example.app.sceneclock.plugin.theme.default"

/** Loads the built-in themes afresh and makes packageName the current one. */
fun useTheme(packageName: String) {
    // Both caches are cleared before reloading, so themes from an earlier test do not remain.
    app.theme.plugin.ThemeManager.loadedPackages.clear()
    app.theme.plugin.ThemeManager.configs.clear()
    app.theme.plugin.ThemeManager.loadThemes()
    // Set after loadThemes, so the package is among the loaded themes.
    app.theme.plugin.ThemeManager.setCurrentPackage(packageName)
}
