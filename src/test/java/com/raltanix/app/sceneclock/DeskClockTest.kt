/*
 * Tests DeskClock's main screen. It covers the analog or digital face chosen from preferences,
 * text colours from the current theme, the next-alarm line, tapping the clock to switch themes,
 * and the background reveal. launchDeskClock clears ThemeManager's shared lists before building
 * the activity so each test loads themes afresh. Every test builds the activity in @Before and
 * tears it down in @After. Preferences and ThemeManager persist across restart(), which is how a
 * setting written before it reaches the new instance.
 */
package com.raltanix.app.sceneclock

import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.clock.scene.core.ClockHelper
import app.theme.plugin.ThemeManager
import app.util.PreferenceHolder
import com.raltanix.app.sceneclock.data.DataModel
import com.raltanix.app.sceneclock.data.Weekdays
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.provider.AlarmDatabase
import com.raltanix.app.sceneclock.ui.AnalogClock2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Starts DeskClock as the app does and drives its main screen. */
fun launchDeskClock(): ActivityController<DeskClock> {
    // ThemeManager is a process-wide object, so each test starts from a fresh load.
    ThemeManager.loadedPackages.clear()
    ThemeManager.configs.clear()
    return Robolectric.buildActivity(DeskClock::class.java).setup()
}

@RunWith(RobolectricTestRunner::class)
class DeskClockTest {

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

    /**
     * Looks up a TextView on the current activity instance, which changes after restart().
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id)

    /**
     * Builds a new instance without clearing the themes, so the loaded themes and stored
     * preferences carry over.
     */
    private fun restart() {
        stop()
        controller = Robolectric.buildActivity(DeskClock::class.java).setup()
    }

    @Test
    fun clockFaceFollowsTheClockStyleAndTheTheme() {
        val theme = ThemeManager.currentTheme!!
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.analog_clock2).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.digital_clock).visibility)
        assertEquals(theme.getColor(theme.themeBean.textColor), text(R.id.info).currentTextColor)
        assertEquals(activity.getString(R.string.assistant_title), text(R.id.info).text)
        assertEquals(activity.getString(R.string.placeholder), text(R.id.week).text)
        assertEquals(View.VISIBLE, text(R.id.next_alarm_hint).visibility)

        PreferenceHolder.get().putString(DataModel.KEY_CLOCK_STYLE, "digital")
        PreferenceHolder.get().putBoolean(DataModel.KEY_CLOCK_SECONDS, true)
        restart()
        val digital = activity.findViewById<android.widget.TextClock>(R.id.digital_clock)
        assertEquals(View.VISIBLE, digital.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.analog_clock2).visibility)
        // With seconds on, the 24-hour format includes ss.
        assertTrue(digital.format24Hour.contains("ss"))
    }

    @Test
    fun withoutAThemeDialThePlainAnalogClockShows() {
        ThemeManager.setCurrentPackage("no.such.theme")
        // A package that was never loaded gives no theme dial; pausing and resuming lets the
        // screen pick that up and show the plain analog clock.
        controller.pause().resume()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.analog_clock).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.analog_clock2).visibility)
    }

    @Test
    fun labelsGivenToTheFaceSurviveAThemeChange() {
        // Labels passed to the face replace the default info and week texts and must outlive the
        // theme change that follows.
        activity.clockView.applyClockStyle(activity, true, "Morning", "Walk")
        ThemeManager.setCurrentPackage(ThemeManager.loadedPackages[1])
        assertEquals("Morning", text(R.id.info).text)
        assertEquals("Walk", text(R.id.week).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ad_container).visibility)
    }

    @Test
    fun nextAlarmLineRefreshesWhenTheNextAlarmClockChanges() {
        assertEquals(View.GONE, text(R.id.next_alarm).visibility)
        AlarmDatabase(activity).use { it.insert(Alarm().apply { hour = 7; repeatMode = 2; weekdays = Weekdays(127) }) }
        // After an alarm is stored, this broadcast is what makes the screen refresh the next-alarm
        // line.
        activity.sendBroadcast(Intent(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED))
        idle()
        assertEquals(View.VISIBLE, text(R.id.next_alarm).visibility)
        assertEquals(ClockHelper.getNextAlarmText(activity), text(R.id.next_alarm).text)
    }

    @Test
    fun tapOnTheClockFlipsToTheNextThemeAndRestylesTheScreen() {
        val before = ThemeManager.currentPackage
        val clock = activity.findViewById<AnalogClock2>(R.id.analog_clock2)
        val dialBefore = clock.dial
        tap(clock)
        // 1.5 s lets the flip run to its end, when the clock's rotationX is back at 0 and it is
        // visible again.
        pass(1500)

        val after = ThemeManager.currentPackage!!
        assertNotSame(before, after)
        assertEquals(ThemeManager.loadedPackages[1], after)
        // The switch stores the new package under the theme preference key and sets a second flag
        // true. After the switch the next-alarm hint is hidden.
        assertEquals(after, PreferenceHolder.get().getString("cm_lt_dkekkf", ""))
        assertTrue(PreferenceHolder.get().getBoolean("cm_cct_dkdkf", false))
        assertEquals(View.GONE, text(R.id.next_alarm_hint).visibility)
        assertNotSame(dialBefore, clock.dial)
        assertEquals(0f, clock.rotationX)
        assertEquals(View.VISIBLE, clock.visibility)
        val theme = ThemeManager.currentTheme!!
        assertEquals(theme.getColor(theme.themeBean.textColor), text(R.id.info).currentTextColor)
    }

    @Test
    fun backgroundShowsTheThemeAndRevealsTheNextOne() {
        val background = activity.backgroundView
        assertNotNull(background.alarmBackground)
        val old = background.alarmBackground
        ThemeManager.setCurrentPackage(ThemeManager.loadedPackages[1])
        // Choosing a new theme puts its background in nextBackground; after 400 ms it has become
        // alarmBackground and nextBackground is cleared.
        assertNotNull(background.nextBackground)
        pass(400)
        assertNull(background.nextBackground)
        assertNotSame(old, background.alarmBackground)
    }
}
