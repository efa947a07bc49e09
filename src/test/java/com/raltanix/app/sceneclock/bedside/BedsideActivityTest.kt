/*
 * Robolectric tests of the bedside clock screen, checking its clock text, fading controls, colour
 * cycling, wifi, mobile data, flashlight, brightness and keep-screen-on. Most tests open it
 * through launch(), which calls BedsideActivity.start and builds the intent that call queued.
 * Tests then act on it with taps, drags, direct permission results and looper time from pass.
 * Every controller is kept in controllers so the @After hook can close whatever is still alive.
 * Torch state lives in SwitchRegistry rather than in an activity, so that hook also switches it
 * off. Preferences written through PreferenceHolder are read by every activity a test opens, which
 * is how a saved colour reaches a second launch.
 */
package com.raltanix.app.sceneclock.bedside

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.alarm.AlarmChangeNotifier
import app.quicksettings.SettingsLauncher
import app.quicksettings.SwitchRegistry
import app.quicksettings.SwitchState
import app.util.PreferenceHolder
import com.android.absbase.receiver.NetworkStateReceiver
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.data.Weekdays
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.provider.AlarmDatabase
import com.raltanix.app.sceneclock.function.NotificationReceiver
import com.raltanix.app.sceneclock.idle
import com.raltanix.app.sceneclock.pass
import com.raltanix.app.sceneclock.tap
import com.raltanix.app.sceneclock.ui.FlipNumbersView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The Robolectric runner supplies the Android framework and the shadows that the shadowOf calls
 * below inspect.
 */
@RunWith(RobolectricTestRunner::class)
class BedsideActivityTest {
    /**
     * A getter, so each use asks Robolectric for the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every activity a test builds, including those from launch, so closeAndTurnTheTorchOff can
     * take each through pause, stop and destroy.
     */
    private val controllers = mutableListOf<ActivityController<BedsideActivity>>()
    private val cameraManager get() = app.getSystemService(CameraManager::class.java)
    private val wifiManager get() = app.getSystemService(WifiManager::class.java)

    @Before
    fun addCamera() {
        // A fake camera with id "0" and default characteristics is added before each test; the
        // torch assertions read the torch mode of this id.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    }

    @After
    fun closeAndTurnTheTorchOff() {
        // Activities already destroyed are skipped so the lifecycle is not driven a second time.
        controllers.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // The flashlight switch outlives the activity, so it is turned off here to keep the next
        // test from starting with the torch lit.
        if (SwitchRegistry.flashlight.getState() == SettingsLauncher.ON) SwitchRegistry.flashlight.setEnabled(false)
    }

    /** The screen as the menu opens it: BedsideActivity.start, then the activity it started. */
    private fun launch(): BedsideActivity {
        BedsideActivity.start(app)
        // nextStartedActivity takes the intent that start queued off the application, so the
        // screen gets the same intent start builds.
        val controller = Robolectric.buildActivity(BedsideActivity::class.java, shadowOf(app).nextStartedActivity)
        controllers += controller
        // setup drives create, start, resume and makes the window visible, so views have sizes
        // before any touch.
        return controller.setup().get()
    }

    /**
     * Icons are compared by the resource id their drawable was loaded from.
     */
    private fun iconOf(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * All steps share one down time and are spaced 60 ms apart, e.g. four steps at start, +60,
     * +120 and +180 ms; idle then runs what the gestures posted.
     */
    private fun touch(view: View, vararg steps: Triple<Int, Float, Float>) {
        val start = SystemClock.uptimeMillis()
        steps.forEachIndexed { i, (action, x, y) ->
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 60L * i, action, x, y, 0))
        }
        idle()
    }

    /**
     * DOWN at fromY, five evenly spaced MOVEs, then UP at toY: from 100 to 200 gives moves at 120,
     * 140, 160, 180 and 200.
     */
    private fun drag(view: View, x: Float, fromY: Float, toY: Float) = touch(view,
        Triple(MotionEvent.ACTION_DOWN, x, fromY),
        *(1..5).map { Triple(MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * it / 5) }.toTypedArray(),
        Triple(MotionEvent.ACTION_UP, x, toY))

    /**
     * Tapping the camera button must ask for CAMERA alone. Robolectric does not answer the
     * request, so the test grants the permission and passes the result back by hand.
     */
    private fun grantCamera(activity: BedsideActivity) {
        tap(activity.findViewById(R.id.camera))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
    }

    /**
     * Zero-padded to two digits, e.g. 7 gives "07", as the flip views show hours and minutes.
     */
    private fun twoDigits(value: Int) = "%02d".format(value)

    @Test
    fun clockShowsTimeDateAndNextAlarmRefreshingEachMinuteAndOnAlarmChange() {
        // 24-hour mode makes the hour follow HOUR_OF_DAY and leaves the AM/PM text empty.
        PreferenceHolder.getInstance().putBoolean("is_24_hour_mode", true)
        val alarm = Alarm().apply { hour = 7; repeatMode = 2; weekdays = Weekdays(127) }
        // Stored before launch so the tip line has an alarm to show.
        AlarmDatabase(app).use { it.insert(alarm) }
        // The screen shows the machine's time: start clear of a minute's turn.
        while (Calendar.getInstance()[Calendar.SECOND] >= 55) Thread.sleep(100)
        val activity = launch()
        val now = Calendar.getInstance()
        val minute = activity.findViewById<FlipNumbersView>(R.id.minute)
        assertEquals(twoDigits(now.get(Calendar.HOUR_OF_DAY)), activity.findViewById<FlipNumbersView>(R.id.hour).text.toString())
        assertEquals(twoDigits(now.get(Calendar.MINUTE)), minute.text.toString())
        assertEquals("", activity.findViewById<TextView>(R.id.amPm).text.toString())
        // The date line is expected in the pattern yyyy-MM-dd E for the default locale.
        assertEquals(SimpleDateFormat("yyyy-MM-dd E").format(now.time), activity.findViewById<TextView>(R.id.date).text.toString())
        val tip = activity.findViewById<TextView>(R.id.tipTextView)
        assertEquals(View.VISIBLE, tip.visibility)
        assertTrue(tip.text.isNotEmpty())

        // The minute is overwritten so that only a refresh can bring the real minute back. 61 s of
        // looper time lets the once-a-minute update fall due at least once.
        minute.text = "--"
        pass(61_000)
        assertEquals(twoDigits(Calendar.getInstance().get(Calendar.MINUTE)), minute.text.toString())

        AlarmDatabase(app).use { it.delete(alarm) }
        // The alarm change hides the tip at once, with no looper run in between.
        AlarmChangeNotifier.notifyAlarmsChanged()
        assertEquals(View.GONE, tip.visibility)
        // Showing the controls again with no alarm left leaves the tip text empty and its icon
        // cleared.
        tap(activity.findViewById(R.id.fullscreen))
        pass(400)
        assertEquals("", tip.text.toString())
        assertNull(activity.findViewById<ImageView>(R.id.tipIcon).drawable)
    }

    @Test
    fun twelveHourModeShowsTwelveForHourZeroAndAmPm() {
        val activity = launch()
        val now = Calendar.getInstance()
        // Calendar.HOUR is 0 at midnight and noon, and the screen shows 12 then, e.g. 00:30 shows
        // "12".
        val hour = now.get(Calendar.HOUR).let { if (it == 0) 12 else it }
        assertEquals(twoDigits(hour), activity.findViewById<FlipNumbersView>(R.id.hour).text.toString())
        // Pattern "a" gives the AM/PM marker of the default locale.
        assertEquals(SimpleDateFormat("a").format(now.time), activity.findViewById<TextView>(R.id.amPm).text.toString())
    }

    @Test
    fun controlsFadeFiveSecondsAfterTheLastTouchATapTogglesThemAndCloseFinishes() {
        val activity = launch()
        val date = activity.findViewById<View>(R.id.date)
        val screen = activity.findViewById<View>(R.id.fullscreen)
        // 5.6 s covers the five seconds of idleness plus the fade.
        pass(5_600)
        assertEquals(View.INVISIBLE, date.visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.camera).visibility)

        // A tap shows the controls within 400 ms. At 4.4 s after the tap they are still up, and by
        // 5.6 s they have faded again.
        tap(screen)
        pass(400)
        assertEquals(View.VISIBLE, date.visibility)
        pass(4_000)
        assertEquals(View.VISIBLE, date.visibility)
        pass(1_200)
        assertEquals(View.INVISIBLE, date.visibility)

        // A tap while the controls are up hides them.
        tap(screen)
        pass(400)
        tap(screen)
        pass(400)
        assertEquals(View.INVISIBLE, date.visibility)
        // The controls are brought back so close can be tapped.
        tap(screen)
        pass(400)
        tap(activity.findViewById(R.id.close))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun colourButtonCyclesTheFiveColoursSavedAndAppliedToTheScreen() {
        // The five filter colours in cycle order, read as colour ints.
        val colors = (0..4).map { app.getColor(listOf(R.color.bedside_filter_color_0, R.color.bedside_filter_color_1,
            R.color.bedside_filter_color_2, R.color.bedside_filter_color_3, R.color.bedside_filter_color_4)[it]) }
        val activity = launch()
        val date = activity.findViewById<TextView>(R.id.date)
        // With nothing saved, the screen starts in the first colour.
        assertEquals(colors[0], date.currentTextColor)
        val button = activity.findViewById<ImageView>(R.id.colorBtn)
        for (i in 1..5) {
            tap(button)
            // Taps 1 to 5 give colours 1, 2, 3, 4 and then 0, as the cycle wraps.
            val color = colors[i % 5]
            assertEquals(color, PreferenceHolder.getInstance().getInt("bedside_color", -1))
            assertEquals(color, date.currentTextColor)
            assertEquals(color, activity.findViewById<FlipNumbersView>(R.id.hour).currentTextColor)
            // The camera icon is tinted with SRC_ATOP; PorterDuffColorFilter compares by colour
            // and mode.
            assertEquals(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), activity.findViewById<ImageView>(R.id.camera).colorFilter)
        }
        // A sixth tap saves colour 1, which a fresh launch reads back.
        tap(button)
        assertEquals(colors[1], launch().findViewById<TextView>(R.id.date).currentTextColor)
    }

    @Test
    fun hintAnimationPlaysOnTheFirstRunOnly() {
        val hint = launch().findViewById<View>(R.id.hintIcon)
        // The first run clears this preference, and the hint is already gone once setup has
        // finished.
        assertFalse(PreferenceHolder.getInstance().getBoolean("bedside_need_show_tip", true))
        assertEquals(View.GONE, hint.visibility)
        // A second activity, only created, shows no hint because the preference is now false.
        val again = Robolectric.buildActivity(BedsideActivity::class.java).also { controllers += it }.create().get()
        assertEquals(View.GONE, again.findViewById<View>(R.id.hintIcon).visibility)
    }

    @Test
    fun wifiButtonSwitchesWifiAndItsIcon() {
        val activity = launch()
        val button = activity.findViewById<ImageView>(R.id.brightness)
        // Wifi starts enabled in Robolectric, so the button with id brightness shows the on icon.
        assertEquals(R.drawable.ic_wifi_on, iconOf(button))
        tap(button)
        assertFalse(wifiManager.isWifiEnabled)
        assertEquals(R.drawable.ic_wifi_off, iconOf(button))
        tap(button)
        assertTrue(wifiManager.isWifiEnabled)
        assertEquals(R.drawable.ic_wifi_on, iconOf(button))
        // Switching wifi directly starts no settings screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun refusedWifiOpensWifiThenWirelessThenGeneralSettings() {
        // Wifi is made unmodifiable, so switching fails, the screen falls back to opening the wifi
        // settings activity, and wifi stays on.
        shadowOf(wifiManager).setWifiModifiable(false)
        val activity = launch()
        tap(activity.findViewById(R.id.brightness))
        assertEquals("com.android.settings.wifi.WifiSettings", shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(wifiManager.isWifiEnabled)

        // With checkActivities on, starting an intent that resolves to no activity fails. Only
        // ACTION_SETTINGS is registered, so the fallback chain ends at the general settings screen
        // and starts exactly one activity.
        shadowOf(app).checkActivities(true)
        addActivityFor(Settings.ACTION_SETTINGS)
        tap(activity.findViewById(R.id.brightness))
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * Registers an activity in the com.android.settings package, named "settings.<action>" unless
     * a name is given. Its intent filter carries CATEGORY_DEFAULT because implicit starts only
     * match filters with that category.
     */
    private fun addActivityFor(action: String, name: String = "settings.$action") {
        val component = ComponentName("com.android.settings", name)
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    @Test
    fun mobileDataButtonOpensPhoneSettingsAndItsIconFollowsTheState() {
        val telephony = app.getSystemService(TelephonyManager::class.java)
        // A ready SIM with data enabled is what makes the icon show on.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(telephony).setDataEnabled(true)
        val activity = launch()
        val button = activity.findViewById<ImageView>(R.id.showTip)
        assertEquals(R.drawable.ic_mail_icon_on, iconOf(button))
        tap(button)
        // A tap opens the phone settings component instead of switching data itself.
        assertEquals(ComponentName("com.android.phone", "com.android.phone.Settings"), shadowOf(app).nextStartedActivity.component)
        assertNull(shadowOf(app).nextStartedActivity)

        // The next tap refreshes the icon from the now disabled data state.
        shadowOf(telephony).setDataEnabled(false)
        tap(button)
        assertEquals(R.drawable.ic_mail_icon_off, iconOf(button))
    }

    @Test
    fun mobileDataSettingsStopAtTheFirstScreenThatOpens() {
        val activity = launch()
        // With only the roaming action and the data usage activity able to resolve, the first of
        // them in the fallback order opens and nothing more is started.
        shadowOf(app).checkActivities(true)
        addActivityFor(Settings.ACTION_DATA_ROAMING_SETTINGS)
        addActivityFor(Intent.ACTION_MAIN, "com.android.settings.Settings\$DataUsageSummaryActivity")
        tap(activity.findViewById(R.id.showTip))
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertNull(shadowOf(app).nextStartedActivity)

        val mobileNetwork = "com.android.settings.Settings\$MobileNetworkSettingsActivity"
        // Once an activity named MobileNetworkSettingsActivity exists, the started intent names it
        // directly.
        addActivityFor(Settings.ACTION_DATA_ROAMING_SETTINGS, mobileNetwork)
        tap(activity.findViewById(R.id.showTip))
        assertEquals(mobileNetwork, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun flashlightAfterCameraGrantLightsTheTorchAndItsNotificationTurnsItOff() {
        val activity = launch()
        val button = activity.findViewById<ImageView>(R.id.camera)
        assertEquals(R.drawable.ic_flashlight_icon_off, iconOf(button))
        grantCamera(activity)
        // Granting the camera permission goes on to light the torch on camera "0".
        assertTrue(shadowOf(cameraManager).getTorchMode("0"))
        assertEquals(R.drawable.ic_flashlight_icon_on, iconOf(button))
        val notifications = app.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(notifications).getNotification(100000)
        assertEquals("nid-NC_DEF", notification.channelId)

        // The notification's RemoteViews are inflated into a throwaway parent so a click on
        // cl_nf_flashlight fires its pending intent. idle then delivers it, turning the torch off,
        // cancelling the notification and setting the switch to OFF.
        val content = notification.contentView.apply(activity, FrameLayout(activity))
        content.findViewById<View>(R.id.cl_nf_flashlight).performClick()
        idle()
        assertFalse(shadowOf(cameraManager).getTorchMode("0"))
        assertNull(shadowOf(notifications).getNotification(100000))
        assertEquals(SettingsLauncher.OFF, SwitchRegistry.flashlight.getState())
    }

    @Test
    fun deniedCameraShowsAToastAndOpensAppSettingsOnlyWhenDeniedForGood() {
        val activity = launch()
        val settings = "pub.devrel.easypermissions.AppSettingsDialogHolderActivity"
        // Drains every queued start-for-result into class names; each call empties the queue.
        fun startedForResult() = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .map { it.intent.component?.className }.toList()
        tap(activity.findViewById(R.id.camera))
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        val deny = intArrayOf(PackageManager.PERMISSION_DENIED)
        // While a rationale may still be shown the denial is not final, so only the toast appears
        // and app settings are not opened.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), deny)
        idle()
        assertEquals(app.getString(R.string.permission_deny_tips), ShadowToast.getTextOfLatestToast())
        assertFalse(settings in startedForResult())

        // With no rationale left the denial counts as permanent. App settings are then started for
        // result exactly once, and the torch switch is not turned on.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), deny)
        idle()
        assertEquals(listOf(settings), startedForResult())
        assertNotEquals(SettingsLauncher.ON, SwitchRegistry.flashlight.getState())
    }

    @Test
    fun doubleTapOnTheClockTogglesTheFlashlightAlsoAfterAFailure() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A failed state with code -1 is put in place before launch; the double tap must still
        // light the torch.
        SwitchRegistry.flashlight.setState(SwitchState(-1, "Fail to connect to camera service"))
        val activity = launch()
        val screen = activity.findViewById<View>(R.id.fullscreen)
        val x = screen.width / 2f
        val y = screen.height / 2f
        // DOWN, UP, DOWN, UP at the centre, 60 ms apart, so the touches form a double tap.
        touch(screen, Triple(MotionEvent.ACTION_DOWN, x, y), Triple(MotionEvent.ACTION_UP, x, y),
            Triple(MotionEvent.ACTION_DOWN, x, y), Triple(MotionEvent.ACTION_UP, x, y))
        assertTrue(shadowOf(cameraManager).getTorchMode("0"))
        assertEquals(R.drawable.ic_flashlight_icon_on, iconOf(activity.findViewById(R.id.camera)))
    }

    @Test
    fun torchSwitchedOnTwiceLeavesNoCloseReceiverWhenOff() {
        // Switching on twice and then off must leave no NotificationReceiver registered, so a
        // repeated on adds nothing that off fails to remove.
        SwitchRegistry.flashlight.setEnabled(true)
        SwitchRegistry.flashlight.setEnabled(true)
        SwitchRegistry.flashlight.setEnabled(false)
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is NotificationReceiver })
    }

    @Test
    fun verticalDragSetsTheBrightnessAndLeavingGivesItBack() {
        // Built from a plain intent rather than through start, then given a full setup.
        val controller = Robolectric.buildActivity(BedsideActivity::class.java).also { controllers += it }
        val activity = controller.setup().get()
        val screen = activity.findViewById<View>(R.id.fullscreen)
        // A drag down the centre third of the screen sets a level that is saved between 1 and 254.
        // The window brightness is that level / 255, e.g. 128 gives about 0.502.
        drag(screen, screen.width / 2f, screen.height / 3f, screen.height * 2 / 3f)
        val saved = PreferenceHolder.getInstance().getInt("bedside_brightness", -1)
        assertTrue(saved in 1..254)
        assertEquals(saved / 255f, activity.window.attributes.screenBrightness, 0.001f)

        controller.pause()
        // On pause the window goes back to -1, the system's own brightness, and resume applies the
        // saved level again.
        assertEquals(-1f, activity.window.attributes.screenBrightness, 0f)
        controller.resume()
        assertEquals(saved / 255f, activity.window.attributes.screenBrightness, 0.001f)
    }

    @Test
    fun dragFromTheScreenEdgeLeavesTheBrightness() {
        val screen = launch().findViewById<View>(R.id.fullscreen)
        // The same drag starting 2 px from the left edge must leave the preference at its default
        // -1.
        drag(screen, 2f, screen.height / 3f, screen.height * 2 / 3f)
        assertEquals(-1, PreferenceHolder.getInstance().getInt("bedside_brightness", -1))
    }

    @Test
    fun keepScreenOnEndsAfterTheStandbyTimeAndZeroKeepsItOn() {
        // A standby time of 20 s keeps the screen on at launch and clears the flag once 21 s of
        // looper time have passed.
        PreferenceHolder.getInstance().putLong("bedside_standby_time", 20_000)
        val flags = launch().window
        assertTrue(flags.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        pass(21_000)
        assertTrue(flags.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0)

        // A standby time of 0 keeps the flag on even after ten minutes.
        PreferenceHolder.getInstance().putLong("bedside_standby_time", 0)
        val kept = launch().window
        pass(600_000)
        assertTrue(kept.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun wifiIconFollowsTheNetworkStateBroadcasts() {
        val activity = launch()
        val button = activity.findViewById<ImageView>(R.id.brightness)
        assertEquals(R.drawable.ic_wifi_on, iconOf(button))
        shadowOf(wifiManager).setWifiState(WifiManager.WIFI_STATE_DISABLED)
        // The broadcast goes straight to the shared receiver, which updates the icon without a
        // looper run.
        NetworkStateReceiver.instance.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertEquals(R.drawable.ic_wifi_off, iconOf(button))
    }

    @Test
    fun wifiOnWithoutANetworkIsDisconnectedAndConnectedOnceItJoinsOne() {
        val receiver = NetworkStateReceiver.instance
        // Wifi switched on but with no connection info counts as disconnected. Once an SSID is set
        // the next read reports connected, so the state is read afresh on each call.
        assertEquals(NetworkStateReceiver.NetworkState.STATE_DISCONNECTED, receiver.getWifiState())
        shadowOf(wifiManager).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("home") })
        assertEquals(NetworkStateReceiver.NetworkState.STATE_CONNECTED, receiver.getWifiState())
    }

    @Test
    fun mobileDataEnabledWithoutSimCountsAsDisabled() {
        val telephony = app.getSystemService(TelephonyManager::class.java)
        // Data enabled with no SIM counts as disabled, and the mobile data switch reads OFF; a
        // ready SIM lifts that.
        shadowOf(telephony).setDataEnabled(true)
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        assertEquals(NetworkStateReceiver.NetworkState.STATE_DISABLED, NetworkStateReceiver.instance.getMobileDataState())
        assertEquals(SettingsLauncher.OFF, SwitchRegistry.mobileData.getState())
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY)
        assertNotEquals(NetworkStateReceiver.NetworkState.STATE_DISABLED, NetworkStateReceiver.instance.getMobileDataState())
    }
}
