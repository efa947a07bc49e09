/*
 * Reads Wi-Fi state from NetworkStateReceiver and switches Wi-Fi through
 * WifiManager.setWifiEnabled. It returns that call's result, or false if the call throws.
 */
package app.quicksettings

import android.content.Context
import android.net.wifi.WifiManager
import com.raltanix.lib.common.app.App
import com.android.absbase.receiver.NetworkStateReceiver

class WifiToggle : Switchable {
    private var state: SwitchState? = SettingsLauncher.UNKNOWN

    /**
     * Recomputes the state on each call. Enabled, connected and disconnected all count as ON and
     * any other value as OFF, compared by identity; an exception gives UNKNOWN.
     */
    override fun getState(): SwitchState {
        var wifi = false
        try {
            val wifiState = NetworkStateReceiver.instance.getWifiState()
            if (wifiState === NetworkStateReceiver.NetworkState.STATE_ENABLED ||
                wifiState === NetworkStateReceiver.NetworkState.STATE_CONNECTED ||
                wifiState === NetworkStateReceiver.NetworkState.STATE_DISCONNECTED) {
                wifi = true
            }
            state = if (wifi) SettingsLauncher.ON else SettingsLauncher.OFF
        } catch (e: Exception) {
            e.printStackTrace()
            state = SettingsLauncher.UNKNOWN
        }

        return state!!
    }

    /**
     * 设置WiFi的开关状态.
     *
     * @param enable WiFi 打开或者关闭.true,设为开启;false,设为关闭
     */
    override fun setEnabled(enable: Boolean): Boolean {
        try {
            val appContext = App.context
            val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // The WifiManager is fetched fresh on each call, and the cached state is not updated
            // here; only getState refreshes it.
            return wifiManager.setWifiEnabled(enable)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
}
