/*
 * Main activity: loads the themes if needed, sets up the clock, background and drop-down menu,
 * builds a tab bar from the tabs map and shows the scene tab. The activity, clock and menu stay
 * registered for theme events from onCreate to onDestroy, while alarm changes are listened to only
 * between onResume and onPause and refresh the next alarm on the clock. Tab fragments go in
 * tab_container; showFragment puts fragments in fragment_container, optionally on the back stack
 * that Back pops first.
 */
package com.raltanix.app.sceneclock

import android.app.Fragment
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.alarm.AlarmChangeListener
import app.alarm.AlarmChangeNotifier
import app.clock.core.main.ClockActivityHolder
import app.clock.core.main.updateNextAlarm
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ThemeManager
import com.raltanix.app.sceneclock.ui.MainBackgroundView
import com.raltanix.app.sceneclock.scene.SceneFragment
import com.raltanix.app.sceneclock.calendar.CalendarFragment
import com.raltanix.app.sceneclock.ui.MainClockView
import com.raltanix.app.sceneclock.ui.MainDropDownMenuLayout
import com.raltanix.app.sceneclock.uidata.UiDataModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The main screen: the clock face over the theme's background, and the tabs below it. */
class DeskClock : AppCompatActivity(), AlarmChangeListener {

    /** The tabs in the order of the tab bar, with their titles. */
    private val tabs = linkedMapOf(UiDataModel.Tab.SCENE to R.string.tab_scene, UiDataModel.Tab.CALENDAR to R.string.tab_calendar)
    /**
     * Holds one label per tab, added in the map's order; selectTab relies on child i being tab i.
     */
    private lateinit var tabBar: LinearLayout

    lateinit var clockView: MainClockView
    lateinit var backgroundView: MainBackgroundView
    /** The toggle that opens the drop-down menu; hidden while the menu shows. */
    lateinit var menuButton: View
    lateinit var menu: MainDropDownMenuLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The built-in themes are loaded once, before the first view reads them.
        if (ThemeManager.loadedPackages.isEmpty()) {
            ThemeManager.loadThemes()
        }
        setContentView(R.layout.desk_clock)
        clockView = findViewById(R.id.main_clock)!!
        backgroundView = findViewById(R.id.main_background)!!
        backgroundView.setAlarmBackground(themeBackground())
        menuButton = findViewById(R.id.menu_button)!!
        menu = findViewById(R.id.drop_down_menu)!!
        menu.setOnMenuListener(ClockActivityHolder(this))
        menuButton.setOnClickListener { menu.showMenu() }
        // Unregistered in onDestroy in reverse order, so theme changes reach the activity, clock
        // and menu only while the activity exists.
        ThemeManager.register(this)
        ThemeManager.register(clockView)
        ThemeManager.register(menu)
        tabBar = findViewById(R.id.tab_bar)!!
        // Width 0 with weight 1 gives each label an equal share of the bar.
        for ((tab, title) in tabs) {
            val label = TextView(this)
            label.setText(title)
            label.gravity = Gravity.CENTER
            label.setOnClickListener { selectTab(tab) }
            tabBar.addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        // Runs on every creation, so the scene tab is shown even after recreation.
        selectTab(UiDataModel.Tab.SCENE)
    }

    /** Shows the tab's fragment below the clock and marks its title in the tab bar. */
    fun selectTab(tab: UiDataModel.Tab) {
        // A new fragment is built on every call, even for the tab already shown, and the replace
        // is not added to the back stack, so Back never returns to an earlier tab.
        val fragment = when (tab) {
            UiDataModel.Tab.SCENE -> SceneFragment()
            UiDataModel.Tab.CALENDAR -> CalendarFragment()
        }
        fragmentManager.beginTransaction().replace(R.id.tab_container, fragment).commit()
        // Dims every label but the chosen tab's to half opacity.
        for ((i, t) in tabs.keys.withIndex()) {
            (tabBar.getChildAt(i) as TextView).alpha = if (t == tab) 1f else 0.5f
        }
    }

    /** Back first closes a fragment that showFragment put on the back stack. */
    override fun onBackPressed() {
        if (fragmentManager.backStackEntryCount > 0) fragmentManager.popBackStack() else super.onBackPressed()
    }

    override fun onAlarmsChanged() {
        updateNextAlarm(this, clockView)
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the clock's current style and labels each time the screen comes back.
        clockView.applyClockStyle(this, clockView.showing, clockView.primaryLabel, clockView.secondaryLabel)
        clockView.registerAlarmReceiver()
        // hashCode is the key removeListener uses in onPause, so both calls must pass the same
        // value.
        AlarmChangeNotifier.addListener(this, hashCode())
    }

    override fun onPause() {
        AlarmChangeNotifier.removeListener(hashCode())
        clockView.unregisterAlarmReceiver()
        super.onPause()
    }

    override fun onDestroy() {
        ThemeManager.unregister(menu)
        ThemeManager.unregister(clockView)
        ThemeManager.unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so the view can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyThemeEvent(e: ApplyThemeEvent) {
        backgroundView.transitionBackground(themeBackground(), 0)
    }

    /**
     * Null when no theme is current; the background view then gets null too.
     */
    private fun themeBackground() = ThemeManager.currentTheme?.let { it.getDrawable(it.themeBean.mainBg) }

    companion object {
        /** The title that showFragment hands the fragment in its arguments. */
        const val EXTRA_TITLE = "title"

        /** Shows the fragment over the main screen; with addToBackStack, Back returns to it. */
        fun showFragment(activity: DeskClock, addToBackStack: Boolean, cls: Class<out Fragment>, title: String) {
            // The title travels in the arguments under EXTRA_TITLE, so it survives the fragment's
            // recreation.
            val fragment = Fragment.instantiate(activity, cls.name, Bundle().apply { putString(EXTRA_TITLE, title) })
            val transaction = activity.fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
            if (addToBackStack) transaction.addToBackStack(null)
            transaction.commit()
        }
    }
}
