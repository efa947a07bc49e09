package com.raltanix.app.sceneclock

import android.app.Fragment
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ThemeManager
import com.raltanix.app.sceneclock.ui.MainBackgroundView
import com.raltanix.app.sceneclock.ui.MainClockView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The main screen: the clock face over the theme's background. */
class DeskClock : AppCompatActivity() {

    lateinit var clockView: MainClockView
    lateinit var backgroundView: MainBackgroundView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the built-in themes are loaded once, before the first view reads them
        if (ThemeManager.loadedPackages.isEmpty()) {
            ThemeManager.loadThemes()
        }
        setContentView(R.layout.desk_clock)
        clockView = findViewById(R.id.main_clock)!!
        backgroundView = findViewById(R.id.main_background)!!
        backgroundView.setAlarmBackground(themeBackground())
        ThemeManager.register(this)
        ThemeManager.register(clockView)
    }

    override fun onResume() {
        super.onResume()
        clockView.applyClockStyle(this, clockView.showing, clockView.primaryLabel, clockView.secondaryLabel)
        clockView.registerAlarmReceiver()
    }

    override fun onPause() {
        clockView.unregisterAlarmReceiver()
        super.onPause()
    }

    override fun onDestroy() {
        ThemeManager.unregister(clockView)
        ThemeManager.unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyThemeEvent(e: ApplyThemeEvent) {
        backgroundView.transitionBackground(themeBackground(), 0)
    }

    private fun themeBackground() = ThemeManager.currentTheme?.let { it.getDrawable(it.themeBean.mainBg) }

    companion object {
        /** The title that showFragment hands the fragment in its arguments. */
        const val EXTRA_TITLE = "title"

        /** Shows the fragment over the main screen; with addToBackStack, Back returns to it. */
        fun showFragment(activity: DeskClock, addToBackStack: Boolean, cls: Class<out Fragment>, title: String) {
            val fragment = Fragment.instantiate(activity, cls.name, Bundle().apply { putString(EXTRA_TITLE, title) })
            val transaction = activity.fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
            if (addToBackStack) transaction.addToBackStack(null)
            transaction.commit()
        }
    }
}
