/*
 * Runs a full-screen bedside clock that shows flip-number hour and minute, AM/PM, date and the
 * next-alarm tip, plus tappable icons that toggle Wi-Fi, mobile data and the flashlight. A single
 * Handler carries three timed jobs: the per-minute clock refresh, hiding the controls 5000 ms
 * after the last interaction, and clearing the keep-screen-on flag after a preference-driven
 * delay. keepScreenOn and showButtons restart the timers, and onStop cancels all of them. An
 * intent extra switches to cartoon mode, which locks portrait and uses its own screen-on time. A
 * tint colour cycled from a five-entry palette is saved to preferences and painted over every
 * descendant of the gesture view.
 */
package com.raltanix.app.sceneclock.bedside

import app.clock.scene.core.ClockHelper
import app.alarm.AlarmChangeNotifier
import app.bedside.ui.BedsideActivityHolder
import app.bedside.ui.ShowViewRunnable
import app.bedside.ui.TipHideListener
import app.clock.scene.core.event.DestroyEvent
import app.quicksettings.SettingsLauncher
import app.quicksettings.SwitchRegistry
import com.raltanix.lib.common.app.App
import app.util.DensityUtils
import app.util.PreferenceHolder
import app.util.RunnableTask
import app.util.ToastRunnable
import app.permission.PermissionCallback
import app.permission.PermissionHandler
import app.permission.PermissionHandlerImpl
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.settings.SettingsActivity
import com.raltanix.app.sceneclock.ui.FlipNumbersView
import com.android.absbase.receiver.NetworkStateReceiver
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BedsideActivity : Activity(), View.OnClickListener, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback, PermissionCallback {
    /**
     * Key for registering with AlarmChangeNotifier. It is fixed for this instance, so the removal
     * in onPause matches the registration made in onResume.
     */
    private val hashKey = hashCode()

    private var permissionHelper: PermissionHandler = PermissionHandlerImpl()

    lateinit var dateView: TextView
    lateinit var amPmView: TextView
    lateinit var hourView: FlipNumbersView
    lateinit var minuteView: FlipNumbersView
    lateinit var tipTextView: TextView
    lateinit var colorButton: ImageView
    lateinit var firstToggleIcon: ImageView
    lateinit var secondToggleIcon: ImageView
    lateinit var rootLayout: RelativeLayout
    lateinit var tipIcon: ImageView
    lateinit var hintView: ImageView
    lateinit var closeButton: ImageView
    lateinit var thirdToggleIcon: ImageView
    lateinit var fadeOutAnimation: AlphaAnimation
    lateinit var fadeInAnimation: AlphaAnimation
    lateinit var hideAnimation: AlphaAnimation
    lateinit var gestureView: GestureDetectorView
    /**
     * Chooses the screen-on timeout in keepScreenOn. onResume forces it back to MODE_STANDBY.
     */
    var mode = MODE_STANDBY
    var dragRange = 0
    /**
     * Set by handleIntent when the start-sleep extra is present, and cleared only by
     * onBackPressed.
     */
    var cartoonMode = false
    private val handler = Handler()
    /**
     * -1 means no colour has been chosen yet. onCreate replaces it with the first palette entry,
     * so later code always sees a real palette colour.
     */
    var filterColor = -1
    /**
     * Posted 5000 ms after showButtons or keepScreenOn runs. It fades out the eight controls with
     * hideAnimation, whose listener marks all eight INVISIBLE when the fade starts. Because of
     * that, a later showButtons sees them as hidden and fades them back in.
     */
    private val hideControlsRunnable = Runnable {
        gestureView?.run {
            hideAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) = Unit
                override fun onAnimationEnd(animation: Animation) = Unit
                override fun onAnimationStart(animation: Animation) {
                    if (gestureView == null) {
                        return
                    }

                    forEachView(
                        firstToggleIcon,
                        closeButton,
                        secondToggleIcon,
                        thirdToggleIcon,
                        dateView,
                        tipTextView,
                        tipIcon,
                        colorButton
                    ) { view -> view.visibility = View.INVISIBLE }
                }
            })

            forEachView(
                firstToggleIcon,
                closeButton,
                secondToggleIcon,
                thirdToggleIcon,
                dateView,
                tipTextView,
                tipIcon,
                colorButton
            ) { view -> view.startAnimation(hideAnimation) }
        }
    }
    /**
     * Animated refresh. It reschedules itself, because updateClock posts this runnable again for
     * the next minute boundary.
     */
    private val minuteRunnable = Runnable { updateClock(true) }
    /**
     * Drops only the keep-screen-on flag, so the system's own timeout then decides when the screen
     * turns off.
     */
    private val screenOffRunnable = Runnable {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Added when the window is attached and removed when it is detached. It redraws the Wi-Fi and
     * mobile-data icons whenever connectivity changes.
     */
    private val networkListener = object : NetworkStateReceiver.NetworkChangeListener {
        override fun onConnectivityChanged() {
            updateFirstToggleIcon()
            updateSecondToggleIcon()
        }
        override fun onNetworkStateChanged() {}
    }

    override fun onAttachedToWindow() {
        NetworkStateReceiver.instance.addListener(networkListener)
    }

    /**
     * In cartoon mode the first back press only leaves that mode: it frees the orientation and
     * brings back the root layout and controls. A second back press finishes the activity.
     */
    override fun onBackPressed() {
        val isCartoon = cartoonMode
        if (isCartoon) {
            cartoonMode = false
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            rootLayout?.visibility = View.VISIBLE
            showButtons()
        } else {
            finish()
        }
    }

    override fun onClick(view: View) {
        // Every click counts as activity, so the hide timer and the screen-off timer both restart
        // before the click is handled.
        keepScreenOn()
        when (view.id) {
            R.id.close -> finish()
            R.id.colorBtn -> {
                val colors = filterColors
                // The loop finds the current colour's index and then steps to the next one,
                // wrapping at the end. With five colours, index 1 goes to 2 and index 4 wraps to
                // 0. A colour not in the palette leaves i at 5, which also maps to 0.
                var i = 0
                while (i < colors.size && colors[i] != filterColor) {
                    i++
                }
                i = if (i < colors.size - 1) i + 1 else 0
                filterColor = colors[i]
                // Saved under "bedside_color", which onCreate reads back on the next launch.
                PreferenceHolder.getInstance().edit().putInt("bedside_color", filterColor).apply()
                applyColorRecursive(gestureView, filterColor)
            }
            R.id.showTip -> {
                // ON turns mobile data off. OFF, or any other state, turns it on.
                val state = SwitchRegistry.mobileData
                if (state.getState() == SettingsLauncher.ON) {
                    state.setEnabled(false)
                } else if (state.getState() == SettingsLauncher.OFF) {
                    state.setEnabled(true)
                } else {
                    state.setEnabled(true)
                }
                updateSecondToggleIcon()
            }
            R.id.camera -> {
                requestCameraPermission()
            }
            R.id.brightness -> {
                val state = SwitchRegistry.wifi
                // Wi-Fi uses the same toggle rule. If setEnabled returns false, the code tries the
                // Wi-Fi settings screen, then the wireless settings, then the network settings,
                // moving on only when the previous attempt returns false.
                if (if (state.getState() == SettingsLauncher.ON) !state.setEnabled(false) else if (state.getState() == SettingsLauncher.OFF) !state.setEnabled(true) else !state.setEnabled(true)) {
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings")
                    if (SettingsLauncher.startIntent(intent)) {
                    } else if (!SettingsLauncher.openWirelessSettings()) {
                        SettingsLauncher.openNetworkSettings()
                    }
                }
                updateFirstToggleIcon()
            }
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        // A configuration change re-inflates the layout. The lateinit views must therefore be
        // rebound, the clock redrawn without animation, and the immersive flags applied again to
        // the new gesture view.
        super.onConfigurationChanged(configuration)
        setContentView(R.layout.activity_bedside)
        initViews()
        updateClock(false)
        hideSystemUi()
    }

    public override fun onCreate(bundle: Bundle?) {
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(bundle)
        setContentView(R.layout.activity_bedside)
        PreferenceHolder.getInstance().let {
            filterColor = it.getInt("bedside_color", -1)
            if (filterColor == -1) {
                filterColor = filterColors[0]
            }
        }
        // A separate instance from fadeOutAnimation, so the INVISIBLE-on-start listener added in
        // hideControlsRunnable does not run when a tap starts the fade-out.
        hideAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = ANIMATION_DURATION
        }
        fadeOutAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = ANIMATION_DURATION
        }
        fadeInAnimation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = ANIMATION_DURATION
        }
        // The animations are built first because initViews posts showButtons, which starts
        // fadeInAnimation.
        initViews()
        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        val event = DestroyEvent()
        // Announces the destruction on the default EventBus for any subscribers.
        org.greenrobot.eventbus.EventBus.getDefault().post(event)
    }

    override fun onDetachedFromWindow() {
        NetworkStateReceiver.instance.removeListener(networkListener)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        AlarmChangeNotifier.removeListener(hashKey)
        // -1 returns the window to the system brightness while the activity is not in front.
        // onResume restores the saved value.
        setScreenBrightness(-1)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes this activity in as the PermissionCallback, so the outcome arrives through
        // onPermissionsGranted or onPermissionsDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        // Draws the current time and starts the minute chain again, which onStop cancelled.
        updateClock(false)
        AlarmChangeNotifier
                .addListener(BedsideActivityHolder(this), this.hashKey)
        if (mode != MODE_STANDBY) {
            mode = MODE_STANDBY
        }
        keepScreenOn()
        restoreBrightness()
        hideSystemUi()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Passing null removes every pending job on this handler: the minute tick, the hide timer,
        // the screen-off timer and any queued showButtons.
        handler.removeCallbacksAndMessages(null)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * -1 means no brightness has been saved, so the window keeps its current setting. A saved
     * value is treated as 0 to 255 by setScreenBrightness.
     */
    fun restoreBrightness() {
        val lastSettingValue = PreferenceHolder.getInstance().getInt(KEY_BRIGHTNESS, -1)
        if (lastSettingValue == -1) {
            return
        }
        setScreenBrightness(lastSettingValue)
    }

    private fun hideSystemUi() {
        gestureView?.run {
            // With the sticky immersive flag, swiping brings the bars back only for a moment, and
            // they then hide again without another call.
            systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    fun showButtons() {
        if (gestureView == null) {
            return
        }

        // Each showing restarts the full 5000 ms countdown instead of keeping an earlier, shorter
        // one.
        handler.removeCallbacks(hideControlsRunnable)
        handler.postDelayed(hideControlsRunnable, HIDE_DELAY_MS)

        forEachView(
            firstToggleIcon,
            closeButton,
            secondToggleIcon,
            thirdToggleIcon,
            dateView,
            tipTextView,
            tipIcon,
            colorButton
        ) { view ->
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.clearAnimation()
                view.startAnimation(fadeInAnimation)
            }
        }
    }

    private fun forEachView(vararg views: View, action: (View) -> Unit) {
        for (view in views) action.invoke(view)
    }

    fun requestCameraPermission() {
        // With camera permission already held, the flashlight toggles at once. Otherwise
        // permission is requested with request code 1, and the toggle happens in
        // onPermissionsGranted.
        if (permissionHelper.hasPermissions(this, Manifest.permission.CAMERA)) {
            SwitchRegistry.flashlight.toggle()
            updateThirdToggleIcon()
            return
        }

        permissionHelper.requestPermissions(
            this, getString(R.string.permission_camera_ration_tips), 1, Manifest.permission.CAMERA
        )
    }

    private fun updateThirdToggleIcon() {
        // Only ON shows the lit icon. Every other state shows the off icon.
        if (SettingsLauncher.ON == SwitchRegistry.flashlight.getState()) {
            thirdToggleIcon.setImageResource(R.drawable.ic_flashlight_icon_on)
        } else {
            thirdToggleIcon.setImageResource(R.drawable.ic_flashlight_icon_off)
        }
    }

    private fun updateSecondToggleIcon() {
        // Reflects the mobile-data state: ON shows the on icon, and any other state shows the off
        // icon.
        if (SwitchRegistry.mobileData.getState() == SettingsLauncher.ON) {
            secondToggleIcon.setImageResource(R.drawable.ic_mail_icon_on)
        } else {
            secondToggleIcon.setImageResource(R.drawable.ic_mail_icon_off)
        }
    }

    private fun updateFirstToggleIcon() {
        // Reflects the Wi-Fi state, following the same ON-or-otherwise rule.
        if (SwitchRegistry.wifi.getState() == SettingsLauncher.ON) {
            firstToggleIcon.setImageResource(R.drawable.ic_wifi_on)
        } else {
            firstToggleIcon.setImageResource(R.drawable.ic_wifi_off)
        }
    }

    private fun initViews() {
        gestureView = findViewById(R.id.fullscreen)
        amPmView = findViewById(R.id.amPm)
        dateView = findViewById(R.id.date)
        closeButton = findViewById(R.id.close)
        secondToggleIcon = findViewById(R.id.showTip)
        thirdToggleIcon = findViewById(R.id.camera)
        tipTextView = findViewById(R.id.tipTextView)
        hourView = findViewById(R.id.hour)
        minuteView = findViewById(R.id.minute)
        firstToggleIcon = findViewById(R.id.brightness)
        tipIcon = findViewById(R.id.tipIcon)
        hintView = findViewById(R.id.hintIcon)
        rootLayout = findViewById(R.id.root)
        colorButton = findViewById(R.id.colorBtn)

        // Six views get this activity as their click listener. The date and time views are not
        // listed and take no clicks.
        forEachView(
            firstToggleIcon,
            secondToggleIcon,
            thirdToggleIcon,
            closeButton,
            hintView,
            colorButton
        ) { it ->
            it.setOnClickListener(this)
        }

        // The listener's onSingleTap is what hides and shows the controls.
        gestureView?.setFullscreenClockListener(ClockListener())
        dragRange = 0
        // Posted instead of called directly, so the fade-in runs after the freshly inflated layout
        // has been attached.
        handler.post(Runnable { showButtons() })
        hideSystemUi()
        // The tint is applied again after every inflation, because the new views start with the
        // layout's own colours.
        applyColorRecursive(gestureView, filterColor)

        // 显示提示view
        val needShowTip: Boolean = PreferenceHolder.getInstance().let {
            // The preference defaults to true, so the hint animates in on any launch where it has
            // not been set.
            it.getBoolean("bedside_need_show_tip", true)
        }
        if (needShowTip) {
            val tipView = findViewById<View>(R.id.hintIcon)
            val animationSet = AnimationUtils.loadAnimation(this, R.anim.show_tip_anim) as AnimationSet
            animationSet.setAnimationListener(TipHideListener(tipView))
            // The hint begins its show animation 500 ms after initViews. TipHideListener is
            // attached to that animation set.
            gestureView.postDelayed(ShowViewRunnable(tipView, animationSet), 500)
        } else {
            hintView.visibility = View.GONE
        }
    }

    fun keepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        handler.removeCallbacks(hideControlsRunnable)
        handler.postDelayed(hideControlsRunnable, HIDE_DELAY_MS)
        handler.removeCallbacks(screenOffRunnable)
        // Cartoon mode uses the cartoon time and standby uses the standby time, both falling back
        // to DEFAULT_SCREEN_ON_TIME. Any other mode uses a fixed 10000 ms.
        val screenOffTime = if (cartoonMode) {
            PreferenceHolder.getInstance().getLong(SettingsActivity.KEY_CARTOON_TIME, SettingsActivity.DEFAULT_SCREEN_ON_TIME)
        } else if (mode == MODE_STANDBY) {
            PreferenceHolder.getInstance().getLong(SettingsActivity.KEY_STANDBY_TIME, SettingsActivity.DEFAULT_SCREEN_ON_TIME)
        } else {
            1000 * 10L
        }
        // A delay of 0 posts no screen-off job, so the screen stays on until onStop clears the
        // flag.
        if (screenOffTime != 0L) {
            handler.postDelayed(screenOffRunnable, screenOffTime)
        }
    }

    private fun setScreenBrightness(brightness: Int) {
        val attrs = window.attributes
        attrs.screenBrightness = if (brightness == -1) {
            // -1.0f 表示跟随系统亮度
            -1.0f
        } else {
            // Scales a 0 to 255 value to the window's 0 to 1 range. For example, 128 gives about
            // 0.502.
            brightness.toFloat() / MAX_BRIGHTNESS
        }
        window.attributes = attrs
    }

    private fun applyColorRecursive(group: ViewGroup?, color: Int) {
        if (group == null) {
            return
        }

        // Only descendants are tinted, not the group itself. Text views get a text colour, image
        // views get a colour filter, and other view groups are searched recursively. Any other
        // view is skipped.
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is TextView) {
                child.setTextColor(color)
            } else if (child is ImageView) {
                child.setColorFilter(color)
            } else if (child is ViewGroup) {
                applyColorRecursive(child, color)
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Runs for any granted request code. Only the camera request with code 1 is made in this
        // code.
        SwitchRegistry.flashlight.toggle()
        updateThirdToggleIcon()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // When the helper reports the camera permission as denied, the app settings screen is
        // opened. In every case a toast is then scheduled with no delay on the application
        // context.
        if (permissionHelper.hasDeniedPermissions(this, Manifest.permission.CAMERA)) {
            permissionHelper.openAppSettings(this)
        }
        val text = getString(R.string.permission_deny_tips)
        val context = App.context
        RunnableTask.schedule(ToastRunnable(context, text), 0L, 1)
    }

    fun updateClock(animate: Boolean) {
        updateFirstToggleIcon()
        updateSecondToggleIcon()
        updateThirdToggleIcon()

        val context = applicationContext
        val calendar = Calendar.getInstance()

        val is24HourMode = PreferenceHolder.getInstance().getBoolean("is_24_hour_mode", false)
        var h: Int
        val minute: Int
        // In 24-hour mode HOUR_OF_DAY gives 0 to 23. Otherwise HOUR gives 0 to 11 and 0 is shown
        // as 12: 00:30 shows 12, and 13:05 shows 1.
        if (is24HourMode) {
            h = calendar.get(Calendar.HOUR_OF_DAY)
        } else {
            h = calendar.get(Calendar.HOUR)
            if (h == 0) {
                h = 12
            }
        }
        minute = calendar.get(Calendar.MINUTE)

        val amPm = formatAmPm(context, calendar)
        amPmView.text = amPm
        // The animate flag is true only for the minute tick, so redraws from onResume and
        // configuration changes appear without the flip.
        hourView.go(h, animate, true)
        minuteView.go(minute, animate, true)

        //date
        val date = SimpleDateFormat(DATE_PATTERN).format(Date(calendar.timeInMillis))
        dateView.text = date

        updateTip()
        // The next refresh comes at the start of the next minute.
        handler.removeCallbacks(minuteRunnable)
        // The delay reaches the next whole minute. At 42.3 s past the minute, timeInMillis % 60000
        // is 42300, giving a wait of 17700 ms. Removing the callback first keeps the repeated
        // calls from onResume and configuration changes from stacking up several chains.
        handler.postDelayed(minuteRunnable, 60000L - calendar.timeInMillis % 60000L)
    }

    private fun handleIntent(intent: Intent) {
        System.gc()
        // Without the "startsleep" extra nothing changes. A later intent without it does not end
        // cartoon mode.
        val isStartSleep = intent.getBooleanExtra(EXTRA_START_SLEEP, false)
        if (isStartSleep) {
            cartoonMode = true
            // keepScreenOn runs after cartoonMode is set, so the cartoon screen-on time is the one
            // that applies.
            requestedOrientation = ORIENTATION_PORTRAIT
            keepScreenOn()
        }
    }

    private fun updateTip() {
        val imageView = tipIcon
        val textView = tipTextView

        val tip = ClockHelper.getNextAlarmText(this)
        when {
            // TextUtils.isEmpty is true for both null and "". In either case the tip text and icon
            // are both cleared and hidden, so showing the controls again brings no old tip back.
            !TextUtils.isEmpty(tip) -> {
                // The visible text is the raw alarm text. The formatted bedside_tip string is used
                // only as the content description for accessibility.
                val s = getString(R.string.bedside_tip, tip)
                textView.text = tip
                textView.contentDescription = s
                textView.visibility = View.VISIBLE
                tipIcon.visibility = View.VISIBLE
                imageView.contentDescription = s
                imageView.setImageResource(R.drawable.ic_weather_tips_alarm)
            }
            else -> {
                textView.text = null
                textView.contentDescription = null
                textView.visibility = View.GONE
                tipIcon.visibility = View.GONE
                imageView.contentDescription = null
                imageView.setImageDrawable(null)
            }
        }
    }

    /** The gesture view's listener: a tap shows or hides the controls. */
    inner class ClockListener : GestureDetectorView.OnFullscreenClockListener {
        val activity = this@BedsideActivity

        override fun onFullscreenClick() {
        }

        override fun onFullscreenSwipe() {}
        override fun onSingleTap() {
            // The date view's visibility stands in for the whole group of controls, since all
            // eight are always shown and hidden together.
            if (dateView.visibility == View.VISIBLE) {
                forEachView(
                    firstToggleIcon,
                    closeButton,
                    secondToggleIcon,
                    thirdToggleIcon,
                    dateView,
                    tipTextView,
                    tipIcon,
                    colorButton
                ) { it ->
                    it.startAnimation(fadeOutAnimation)
                    // Visibility is set right after the fade-out starts. The pending hide timer is
                    // not cancelled, so it may later run on views that are already hidden.
                    it.visibility = View.INVISIBLE
                }
            } else {
                showButtons()
            }
        }
    }

    companion object {
        /**
         * The same duration is used by all three fades.
         */
        private val ANIMATION_DURATION = 500L
        /**
         * How long the controls stay on screen after the last interaction.
         */
        private val HIDE_DELAY_MS = 5000L
        const val MAX_BRIGHTNESS = 255

        val MARGIN_PX = DensityUtils.dp2px(15f)
        const val KEY_BRIGHTNESS = "bedside_brightness"
        private val DATE_PATTERN = "yyyy-MM-dd E"

        val MODE_STANDBY = 2

        val MODE_CLOCK = 1
        const val DEFAULT_LIMIT = 10

        private val ORIENTATION_PORTRAIT = 1

        private val EXTRA_START_SLEEP = "startsleep"

        /**
         * Resolved once, on first use, from the application context. The order of the five entries
         * sets the order of the colour-button cycle.
         */
        private val filterColors: IntArray by lazy {
            val res = App.context.resources
            intArrayOf(res.getColor(R.color.bedside_filter_color_0), res.getColor(R.color.bedside_filter_color_1), res.getColor(R.color.bedside_filter_color_2), res.getColor(R.color.bedside_filter_color_3), res.getColor(R.color.bedside_filter_color_4))
        }

        fun start(context: Context) {
            // NEW_TASK lets callers that are not activities, such as a service or receiver, start
            // this screen.
            context.startActivity(Intent(context, BedsideActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        fun formatAmPm(context: Context, calendar: Calendar): String {
            // Reads the 24-hour preference separately from updateClock and returns an empty string
            // in that mode. Otherwise it formats the marker with the "a" pattern in the default
            // locale.
            val is24HourMode = PreferenceHolder.getInstance().getBoolean("is_24_hour_mode", false)
            if (is24HourMode) {
                return ""
            } else {
                return SimpleDateFormat("a").format(calendar.time)
            }
        }
    }

}
