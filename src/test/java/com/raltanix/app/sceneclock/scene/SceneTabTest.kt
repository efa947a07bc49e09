/*
 * Launches the main DeskClock activity and exercises the scene tab: the grid of scene tiles, the
 * alarm form that each tile opens in a dialog, the list of saved alarms, and the ad placements.
 * The helpers find the form by climbing up from its done button in the latest dialog, and pick a
 * single subview row of a given type from its sub_container. They read stored alarms straight from
 * AlarmDatabase, so each check compares what is stored with what is listed. Every test starts from
 * a fresh launch and ends by pausing, stopping and destroying the controller.
 */
package com.raltanix.app.sceneclock.scene

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.alarm.AlarmChangeListener
import app.alarm.AlarmChangeNotifier
import app.alarm.pickTime
import app.theme.plugin.ThemeManager
import com.google.android.gms.ads.AdActivity
import com.raltanix.app.sceneclock.DeskClock
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.alarms.SetAlarmLayout
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTimeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.alarms.subview.SetAlarmTitleDeleteSubView
import com.raltanix.app.sceneclock.launchDeskClock
import com.raltanix.app.sceneclock.pass
import com.raltanix.app.sceneclock.provider.AlarmDatabase
import com.raltanix.app.sceneclock.tap
import com.raltanix.app.sceneclock.ui.latestDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SceneTabTest {

    private lateinit var controller: ActivityController<DeskClock>
    /**
     * These are getters, not fields, so they follow controller after a test swaps in a new
     * activity.
     */
    private val activity get() = controller.get()
    private val grid get() = activity.findViewById<RecyclerView>(R.id.recyclerview)
    private val saved get() = activity.findViewById<ViewGroup>(R.id.layout_container)

    @Before
    fun start() {
        controller = launchDeskClock()
        pass(100)
    }

    @After
    fun stop() {
        controller.pause().stop().destroy()
    }

    /**
     * Opens a new database for each read and closes it with use, so every call sees what is stored
     * at that moment.
     */
    private fun stored() = AlarmDatabase(activity).use { it.getAlarms() }

    /** Taps the tile at position, which opens its form. */
    private fun openScene(position: Int) {
        tap(grid.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /**
     * Climbing parents until a SetAlarmLayout appears avoids depending on how deeply the done
     * button is nested. If no ancestor is a SetAlarmLayout, the cast fails.
     */
    private fun form(): SetAlarmLayout {
        var view: View = latestDialog().findViewById(R.id.done)
        while (view !is SetAlarmLayout) view = view.parent as View
        return view
    }

    /**
     * single() fails the test when the form has no row of type T, or more than one.
     */
    private inline fun <reified T : View> row(): T =
        form().findViewById<ViewGroup>(R.id.sub_container).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }.filterIsInstance<T>().single()

    private fun label(row: Int) = saved.getChildAt(row).findViewById<TextView>(R.id.scene_alarm_label).text.toString()

    @Test
    fun sceneTabShowsOneTilePerSceneInTheTheme() {
        // The grid holds sixteen tiles both before and after the scene tab is selected.
        assertEquals(16, grid.adapter!!.itemCount)
        activity.selectTab(com.raltanix.app.sceneclock.uidata.UiDataModel.Tab.SCENE)
        pass(100)
        assertEquals(16, grid.adapter!!.itemCount)

        val title = { grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.scene_item_title).currentTextColor }
        val before = title()
        // Switching to the second loaded theme package must recolour the first tile's title.
        ThemeManager.setCurrentPackage(ThemeManager.loadedPackages[1])
        pass(100)
        assertNotEquals(before, title())
    }

    @Test
    fun aTilesFormStoresANewAlarmThatIsListedAndKeptAfterARestart() {
        pass(3000) // the interstitial is preloaded by now
        openScene(2) // get up
        tap(form().findViewById(R.id.done))
        pass(100)
        assertEquals(1, stored().size)
        assertEquals(3, stored()[0].alert_mode)
        assertEquals(1, saved.childCount)
        assertEquals(activity.getString(R.string.scene_label_get_up), label(0))
        // next_alarm becomes visible once an alarm exists; the delete test checks that it goes
        // back to GONE.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.next_alarm).visibility)

        // The interstitial follows the save, 500 ms later on a coroutine's own clock.
        Thread.sleep(800)
        // The real sleep above lets that coroutine delay elapse; pass then runs the queued work,
        // so the ad activity start is recorded.
        pass(100)
        assertEquals(AdActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)

        stop()
        // A new activity built over the same database must list the saved alarm again, so the list
        // is loaded from storage.
        controller = Robolectric.buildActivity(DeskClock::class.java).setup()
        pass(100)
        assertEquals(1, saved.childCount)
    }

    @Test
    fun savedAlarmOpensItsFormToUpdateOrDelete() {
        openScene(1) // custom
        tap(form().findViewById(R.id.done))
        pass(100)

        // Tapping a saved row reopens its form; Done then updates that same alarm rather than
        // adding one, which single() proves.
        tap(saved.getChildAt(0))
        row<AlarmSceneTitleSubview>().setTitle("Dentist")
        tap(form().findViewById(R.id.done))
        pass(100)
        assertEquals("Dentist", stored().single().label)
        assertEquals("Dentist", label(0))

        val changes = mutableListOf<Unit>()
        // The listener registered under key 1 counts change notifications, and exactly one must
        // arrive for the delete; it is removed under the same key.
        AlarmChangeNotifier.addListener(object : AlarmChangeListener {
            override fun onAlarmsChanged() { changes.add(Unit) }
        }, 1)
        tap(saved.getChildAt(0))
        tap(row<SetAlarmTitleDeleteSubView>())
        // Confirms the delete in the dialog that the delete row opens.
        tap(latestDialog().findViewById(R.id.button1))
        pass(100)
        AlarmChangeNotifier.removeListener(1)
        assertTrue(stored().isEmpty())
        assertEquals(0, saved.childCount)
        assertEquals(1, changes.size)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.next_alarm).visibility)
    }

    @Test
    fun closingAChangedFormAsksToDiscardContinueOrSave() {
        openScene(2) // get up
        val untouched = latestDialog()
        // A form with no edits closes at once: no confirmation dialog is created, so latestDialog
        // is still the form.
        tap(form().findViewById(R.id.close_icon))
        assertFalse(untouched.isShowing)
        assertSame(untouched, latestDialog())

        openScene(2)
        val changed = latestDialog()
        val close = form().findViewById<View>(R.id.close_icon)
        // Setting the time to 5:00 marks the form as changed, so closing it now asks first.
        pickTime(row<AlarmSceneTimeSubview>().mTvTitle!!, 5, 0)
        tap(close)
        var confirm = latestDialog() as AlertDialog
        assertNotSame(changed, confirm)
        assertEquals("Discard the changes to this alarm?", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Neutral keeps editing: the confirmation closes and the form stays open.
        tap(confirm.getButton(AlertDialog.BUTTON_NEUTRAL))
        assertTrue(changed.isShowing)

        // Back, sent as a down and up key pair, asks the same question as the close icon; the
        // negative answer discards the edit, so nothing is saved.
        changed.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        changed.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        pass(100)
        confirm = latestDialog() as AlertDialog
        assertTrue(confirm.isShowing)
        tap(confirm.getButton(AlertDialog.BUTTON_NEGATIVE))
        assertFalse(changed.isShowing)
        assertEquals(0, saved.childCount)

        openScene(2)
        val outside = latestDialog()
        pickTime(row<AlarmSceneTimeSubview>().mTvTitle!!, 5, 0)
        val now = SystemClock.uptimeMillis()
        // A touch far outside the window also asks; the positive answer saves the changed alarm
        // with hour 5.
        outside.window!!.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -500f, -500f, 0))
        pass(100)
        tap((latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        pass(100)
        assertFalse(outside.isShowing)
        assertEquals(listOf(5), stored().map { it.hour })
    }

    @Test
    fun bannerLoadsIntoTheSceneTab() {
        // After 1.5 s the banner container inside the tab must be visible.
        pass(1500)
        val tab = activity.findViewById<View>(R.id.tab_container)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.ad_container).visibility)
    }
}
