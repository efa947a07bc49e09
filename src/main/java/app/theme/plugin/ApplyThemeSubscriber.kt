/*
 * Callback contract for receiving ApplyThemeEvent on the main thread through EventBus.
 */
package app.theme.plugin

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

interface ApplyThemeSubscriber {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyThemeEvent(applyThemeEvent: ApplyThemeEvent)
}
