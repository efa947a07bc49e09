/*
 * Launches DeskClock and walks each entry of its menu: opening and closing, the theme store
 * dialog, the bedside, screensaver, settings, feedback and about screens, and the timer and
 * stopwatch fragments. tapEntry opens the menu with its toggle, taps an entry and returns the next
 * activity the main activity started. Each test therefore checks the Intent, and builds the target
 * screen itself where that screen's content matters. Preferences written by the theme store and by
 * settings are read back through PreferenceHolder.
 */
package com.raltanix.app.sceneclock.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.clock.core.main.stopwatch.StopwatchFragment
import app.clock.core.main.timer.TimerFragment
import app.menu.MenuActions
import app.menu.MenuItem
import app.theme.plugin.ThemeManager
import app.theme.plugin.clockface.ThemeStoreDialog
import app.util.PreferenceHolder
import com.raltanix.app.sceneclock.DeskClock
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.ScreensaverActivity
import com.raltanix.app.sceneclock.bedside.BedsideActivity
import com.raltanix.app.sceneclock.launchDeskClock
import com.raltanix.app.sceneclock.pass
import com.raltanix.app.sceneclock.settings.AboutActivity
import com.raltanix.app.sceneclock.settings.SettingsActivity
import com.raltanix.app.sceneclock.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
class MainMenuTest {

    private lateinit var controller: ActivityController<DeskClock>
    private val activity get() = controller.get()

    @Before
    fun start() {
        controller = launchDeskClock()
    }

    @After
    fun stop() {
        controller.pause().stop().destroy()
    }

    /** Opens the menu with its toggle and taps the entry's icon; returns what the app started. */
    private fun tapEntry(id: Int): Intent? {
        // The waits give the menu time to open and the entry time to act before the started
        // activity is read.
        tap(activity.menuButton)
        pass(600)
        tap(activity.menu.findViewById(id))
        pass(400)
        // nextStartedActivity takes the recorded intent off the queue, so each call returns the
        // next one, or null.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun menuOpensWithTheThemesIconsAndClosesAgain() {
        tap(activity.menuButton)
        pass(600)
        assertEquals(View.VISIBLE, activity.menu.visibility)
        // While the menu is open its toggle button is hidden; closing the menu shows the toggle
        // again.
        assertEquals(View.INVISIBLE, activity.menuButton.visibility)
        val theme = ThemeManager.currentTheme!!
        // assertSame requires the very drawable instance that the current theme returns, not an
        // equal copy.
        assertSame(theme.getDrawable(theme.themeBean.mainIconBedside),
            activity.menu.findViewById<ImageView>(R.id.menu_item_bedside).drawable)
        // The label is found by its text among the menu's direct TextView children, and it must
        // use the theme's text colour.
        val label = (0 until activity.menu.childCount).map { activity.menu.getChildAt(it) }
            .filterIsInstance<TextView>().first { it.text == activity.getString(R.string.menu_bedside) }
        assertEquals(theme.getColor(theme.themeBean.textColor), label.currentTextColor)

        // Tapping the menu itself closes it.
        tap(activity.menu)
        pass(400)
        assertEquals(View.INVISIBLE, activity.menu.visibility)
        assertEquals(View.VISIBLE, activity.menuButton.visibility)
    }

    @Test
    fun themeStoreAppliesTheChosenThemeAndBackOnlyCloses() {
        tapEntry(R.id.menu_item_theme_store)
        // The store is a framework fragment found by its tag, and both its pager and its page
        // indicator have two entries.
        var store = activity.fragmentManager.findFragmentByTag("ThemeStoreDialog") as ThemeStoreDialog
        val pager = store.dialog.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(2, pager.adapter!!.count)
        assertEquals(2, store.dialog.findViewById<LinearLayout>(R.id.indicator_layout).childCount)
        val before = ThemeManager.currentPackage
        // Back closes the store without changing the current package.
        store.dialog.onBackPressed()
        pass(100)
        assertEquals(before, ThemeManager.currentPackage)

        tapEntry(R.id.menu_item_theme_store)
        store = activity.fragmentManager.findFragmentByTag("ThemeStoreDialog") as ThemeStoreDialog
        // Selecting page 1 and applying it must switch to the second loaded package and store that
        // package under the preference key read below. It must also remove the dialog fragment and
        // recolour the main screen's info text.
        store.dialog.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        tap(store.dialog.findViewById(R.id.apply))
        pass(500)
        assertEquals(ThemeManager.loadedPackages[1], ThemeManager.currentPackage)
        assertEquals(ThemeManager.currentPackage, PreferenceHolder.get().getString("cm_lt_dkekkf", ""))
        assertNull(activity.fragmentManager.findFragmentByTag("ThemeStoreDialog"))
        val theme = ThemeManager.currentTheme!!
        assertEquals(theme.getColor(theme.themeBean.textColor), activity.findViewById<TextView>(R.id.info).currentTextColor)
    }

    @Test
    fun bedsideAndScreensaverEntriesStartTheirScreens() {
        assertEquals(BedsideActivity::class.java.name, tapEntry(R.id.menu_item_bedside)!!.component!!.className)
        val saver = tapEntry(R.id.menu_item_screensaver)!!
        assertEquals(ScreensaverActivity::class.java.name, saver.component!!.className)
        // The intent carries the screensaver label's string resource id as an int extra, and a
        // screen built from that intent must show the screensaver clock.
        assertEquals(R.string.screensaver_label, saver.getIntExtra("com.nonstop.deskclock.extra.EVENT_LABEL", 0))
        val screen = Robolectric.buildActivity(ScreensaverActivity::class.java, saver).setup().get()
        assertNotNull(screen.findViewById(R.id.screensaver_clock))
    }

    @Test
    fun settingsChangesWhatTheMainScreenShows() {
        val intent = tapEntry(R.id.menu_item_setting)!!
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        // Settings is started for a result with request code 1. Pausing the main activity now and
        // resuming it later stands in for going to that screen and coming back.
        assertEquals(1, shadowOf(activity).nextStartedActivityForResult!!.requestCode)
        controller.pause()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        // Toggling the digital clock and 24-hour switches and picking the first standby entry must
        // set RESULT_OK and write the preferences; standby item 0 stores 60000 ms.
        tap(settings.findViewById<CompoundButton>(R.id.setting_digital_clock))
        tap(settings.findViewById<CompoundButton>(R.id.setting_24_hour))
        settings.findViewById<Spinner>(R.id.setting_bedside_standby_time).setSelection(0)
        pass(100)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertTrue(PreferenceHolder.get().getBoolean("is_24_hour_mode", false))
        assertEquals(60000L, PreferenceHolder.get().getLong("bedside_standby_time", 0))
        // On resume the main screen shows the digital clock and hides analog_clock2.
        controller.resume()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.digital_clock).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.analog_clock2).visibility)
    }

    @Test
    fun feedbackOpensAMailChooser() {
        val chooser = tapEntry(R.id.menu_item_feedback)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a mailto SENDTO intent whose subject is the app's feedback subject
        // string.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals(activity.getString(R.string.common_feed_back_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun aboutShowsTheAppsNameAndVersion() {
        // Calls the menu action directly instead of tapping; it returns true for the about entry.
        // The started intent is recorded on the application rather than the activity, and it
        // carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue(MenuActions.onItemClick(activity.menu, MenuItem(R.id.menu_item_about, R.drawable.ic_launcher, -1)))
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        // The version line is the about_version string formatted with 1.0.
        assertEquals(about.getString(R.string.about_version, "1.0"), about.findViewById<TextView>(R.id.about_version).text)
    }

    @Test
    fun timerCountsDownFromTheSetMinutes() {
        // With one minute set and started, 30.5 s leaves 00:30 on screen, 10 s of pause keeps it
        // there, and 31 more seconds reach 00:00. Back then pops the fragment, and its view is
        // gone.
        DeskClock.showFragment(activity, true, TimerFragment::class.java, "Timer")
        pass(100)
        val time = activity.findViewById<TextView>(R.id.timer_time)
        assertEquals("Timer", activity.findViewById<TextView>(R.id.timer_title).text)
        activity.findViewById<EditText>(R.id.timer_minutes).setText("1")
        tap(activity.findViewById<Button>(R.id.timer_start))
        pass(30_500)
        assertEquals("00:30", time.text)
        tap(activity.findViewById<Button>(R.id.timer_start)) // pause
        pass(10_000)
        assertEquals("00:30", time.text)
        tap(activity.findViewById<Button>(R.id.timer_start))
        pass(31_000)
        assertEquals("00:00", time.text)
        activity.onBackPressed()
        pass(100)
        assertNull(activity.findViewById(R.id.timer_time))
    }

    @Test
    fun stopwatchCountsElapsedTimeWithStartStopAndReset() {
        // Start, 5 s, then stop shows 00:05.0, and further time leaves it frozen. Reset returns to
        // 00:00.0 while the fragment stays on the back stack.
        DeskClock.showFragment(activity, true, StopwatchFragment::class.java, "Stopwatch")
        pass(100)
        val time = activity.findViewById<TextView>(R.id.stopwatch_time)
        val start = activity.findViewById<Button>(R.id.stopwatch_start)
        tap(start)
        pass(5_000)
        tap(start)
        assertEquals("00:05.0", time.text)
        pass(5_000)
        assertEquals("00:05.0", time.text)
        tap(activity.findViewById(R.id.stopwatch_reset))
        assertEquals("00:00.0", time.text)
        assertNotEquals(0, activity.fragmentManager.backStackEntryCount)
    }
}
