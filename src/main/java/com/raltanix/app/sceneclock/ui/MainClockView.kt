/*
 * Hosts the main clock face: a digital TextClock, two analog clock views, three text rows, an
 * alarm hint and an ad container. After inflation the views are looked up and fonts and theme
 * colors are applied. On Lollipop and later a receiver is also prepared that re-applies the style
 * when the next alarm changes. applyClockStyle is the central step: it records visibility and
 * labels, refreshes the alarm line and panel labels, then shows the digital clock or one of the
 * analog clocks, chosen by the stored clock style and by whether the theme builds a dial. Theme
 * events and alarm broadcasts both re-run it with the stored state, and the owner turns alarm
 * listening on and off through registerAlarmReceiver and unregisterAlarmReceiver.
 */
package com.raltanix.app.sceneclock.ui

import app.clock.core.main.isLOrLater
import app.clock.core.main.setPanelsLabel
import app.clock.core.main.setShowCurrentTimeInSeconds
import app.clock.core.main.setupFont
import app.clock.core.main.updateNextAlarm
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ThemeManager
import app.theme.plugin.clockface.FlipOnClickListener
import app.util.PreferenceHolder
import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextClock
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.data.DataModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainClockView : LinearLayout {
    var digitalClock: TextClock? = null
    var analogClock: AnalogClock? = null
    var analogClock2: AnalogClock2? = null
    var primaryText: TextView? = null
    var tertiaryText: TextView? = null
    var secondaryText: TextView? = null
    var alarmHint: TextView? = null
    /**
     * Analog clock chosen by the last applyClockStyle call, or null while the digital style is
     * active; the flip listener is attached to this view.
     */
    var currentView: View? = null

    var adContainer: View? = null


    /**
     * Labels are stored exactly as passed, possibly null, so a later refresh falls back to the
     * default strings again.
     */
    var primaryLabel: String? = null
    var secondaryLabel: String? = null
    /**
     * Last visibility given to applyClockStyle; it drives the ad container and is reused on theme
     * and alarm refreshes.
     */
    var showing: Boolean = false


    /**
     * Created only on Lollipop and later in onFinishInflate; while it is null, register and
     * unregister do nothing.
     */
    private var alarmChangeReceiver: BroadcastReceiver? = null

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    /**
     * Only acts when a theme is loaded. Copies the theme text color to the three text rows and the
     * digital clock, forwards the event to the second analog clock, then re-runs applyClockStyle
     * with the stored state so the choice of analog view follows the new theme's dial.
     * onFinishInflate also calls it directly with null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyThemeEvent(e: ApplyThemeEvent?) {
        ThemeManager.currentTheme?.let {
            val textColor = it.getColor(it.themeBean.textColor)
            primaryText?.setTextColor(textColor)
            secondaryText?.setTextColor(textColor)
            tertiaryText?.setTextColor(textColor)
            digitalClock?.setTextColor(textColor)
            analogClock2?.onApplyThemeEvent(e)
            applyClockStyle(context, showing, primaryLabel, secondaryLabel)
        }

    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        adContainer = findViewById<View?>(R.id.ad_container)
        // These casts need the layout to contain the three clock ids with matching types; a
        // missing view makes the cast throw.
        digitalClock = findViewById<View>(R.id.digital_clock) as TextClock

        alarmHint = findViewById(R.id.next_alarm_hint)
        analogClock = findViewById<View>(R.id.analog_clock) as AnalogClock
        analogClock2 = findViewById<View>(R.id.analog_clock2) as AnalogClock2
        tertiaryText = findViewById<TextView?>(R.id.date)
        secondaryText = findViewById<TextView?>(R.id.week)
        primaryText = findViewById<TextView?>(R.id.info)
        setupFont(this)
        // The theme pass runs after every lookup because it writes to these fields and calls
        // applyClockStyle.
        onApplyThemeEvent(null)
        if (isLOrLater()) {
            // The receiver is only built here; nothing listens until registerAlarmReceiver is
            // called.
            alarmChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    applyClockStyle(context, showing, primaryLabel, secondaryLabel)
                }
            }
        }
        updateHintVisibility()
    }

    /**
     * Android throws when unregistering a receiver that is not registered, so pair this with a
     * prior registerAlarmReceiver.
     */
    fun unregisterAlarmReceiver() {
        alarmChangeReceiver?.let {
            context.unregisterReceiver(it)
        }
    }

    fun registerAlarmReceiver() {
        alarmChangeReceiver?.let {
            // Next-alarm-clock changes trigger applyClockStyle, which refreshes the alarm line
            // through updateNextAlarm.
            context.registerReceiver(alarmChangeReceiver, IntentFilter(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED))
        }
    }

    /**
     * Resets both labels to their string-resource defaults while keeping the current visibility.
     */
    fun applyDefaultClockStyle(context: Context) {
        applyClockStyle(context, this.showing, null, null)
    }

    /**
     * Example: applyClockStyle(ctx, true, null, "Work") shows the assistant title string and
     * "Work", makes the ad container visible, and stores null and "Work" so a later theme event
     * restores the same text.
     */
    fun applyClockStyle(context: Context, visible: Boolean, primaryLabel: String?, secondaryLabel: String?) {
        val labelPrimary = primaryLabel ?: context.getString(R.string.assistant_title)
        val labelSecondary = secondaryLabel ?: context.getString(R.string.placeholder)

        this.showing = visible
        this.primaryLabel = primaryLabel
        this.secondaryLabel = secondaryLabel
        updateNextAlarm(context, this)
        setPanelsLabel(labelPrimary, labelSecondary, this)
        adContainer?.visibility = if (visible) View.VISIBLE else View.GONE

        val displaySeconds = DataModel.getDataModel().areClockSecondsEnabled()
        val style = DataModel.getDataModel().clockStyle
        val theme = ThemeManager.currentTheme

        // Local shadow of the field; it stays null for the digital style, so no flip listener is
        // attached and the field is cleared at the end.
        var currentView:View? = null

        when (style) {
            DataModel.ClockStyle.DIGITAL -> {
                digitalClock?.let {
                    it.setShowCurrentTimeInSeconds(displaySeconds)
                    it.visibility = View.VISIBLE
                }
                analogClock?.let {
                    it.setShowSeconds(false)
                    it.visibility = View.GONE
                }
                analogClock2?.let {
                    it.setShowSeconds(false)
                    it.visibility = View.GONE
                }
            }
            DataModel.ClockStyle.ANALOG -> {
                digitalClock?.let {
                    it.setShowCurrentTimeInSeconds(false)
                    it.visibility = View.GONE
                }
                // With no dial from the theme, or no theme at all, the plain analog clock is
                // shown; otherwise the second analog clock is.
                if (theme?.buildDial() == null) {
                    analogClock?.visibility = View.VISIBLE
                    analogClock?.setShowSeconds(displaySeconds)
                    analogClock2?.visibility = View.GONE
                    currentView = analogClock
                } else {
                    analogClock2?.setShowSeconds(displaySeconds)
                    analogClock?.visibility = View.GONE
                    analogClock2?.visibility = View.VISIBLE
                    currentView = analogClock2
                }
            }
        }


        // A fresh flip listener is built on every call for whichever analog clock is visible.
        currentView?.let {
            // The flip partner depends on whether the next theme builds a dial, not on the theme
            // check above: without a dial it is the plain analog clock.
            val otherView = if (FlipOnClickListener.getNextTheme().buildDial() == null) analogClock else analogClock2
            FlipOnClickListener(it, otherView).callback = ClockCallback(this, context)
        }


        this.currentView = currentView
    }


    /**
     * Only the second analog clock is affected; the other two clock views keep their alpha.
     */
    fun setAnalogClock2Alpha(alpha: Float) {
        analogClock2?.let {
            it.alpha = alpha
        }
    }

    /**
     * The hint is hidden when the stored boolean preference is true; it defaults to false, so the
     * hint shows until the preference is set.
     */
    fun updateHintVisibility() {
        if (PreferenceHolder.getInstance().getBoolean("cm_cct_dkdkf", false)) {
            alarmHint?.visibility = View.GONE
        } else {
            alarmHint?.visibility = View.VISIBLE
        }
    }

    /** What a flip hands back: the clock view to restyle once the new face has turned in. */
    class ClockCallback(val clockView: MainClockView, val context: Context) : FlipOnClickListener.Callback
}
