/*
 * Base class for the main screen's tab fragments: it carries the tab it stands for and offers
 * hooks the main screen calls to set up or hide the floating button and side buttons, each doing
 * nothing unless a subclass overrides it.
 */
package app.common.clock.main

import android.app.Fragment
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ThemeManager
import com.raltanix.app.sceneclock.uidata.UiDataModel

/**
 * A tab of the main screen. It is registered for theme events while it exists, so its @Subscribe
 * override of onApplyThemeEvent re-themes it.
 */
abstract class TabFragment(val tab: UiDataModel.Tab) : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeManager.register(this)
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate, so theme events stop reaching the fragment
        // once it is destroyed.
        ThemeManager.unregister(this)
        super.onDestroy()
    }

    open fun onApplyThemeEvent(applyThemeEvent: ApplyThemeEvent?) {}

    /** The main screen's floating button and its two side buttons, as the tab wants them. */
    open fun onFabReady(fab: ImageView) {}

    open fun hideButtons(left: Button, right: Button) {}

    open fun hideFab(fab: ImageView) {}
}
