/*
 * Reports mobile-data state from NetworkStateReceiver and handles requests to change it. On
 * Lollipop and later, setEnabled does not change data itself. Instead it walks a chain of settings
 * screens through SettingsLauncher until one starts, and returns false. On older releases it calls
 * setMobileDataEnabled on ConnectivityManager by reflection, after checking that a SIM is present.
 */
package app.quicksettings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.widget.Toast
import com.raltanix.lib.common.app.App
import com.raltanix.app.sceneclock.R
import com.android.absbase.receiver.NetworkStateReceiver

class MobileDataToggle : Switchable {
    private var state: SwitchState? = SettingsLauncher.UNKNOWN
    private val connectivityManager = App.context.getSystemService(Context.CONNECTIVITY_SERVICE)
        as ConnectivityManager
    private val telephonyManager = App.context.getSystemService(Context.TELEPHONY_SERVICE)
        as TelephonyManager

    /**
     * Recomputes the state on every call. Connected and disconnected both map to ON, any other
     * value maps to OFF, and a thrown exception gives UNKNOWN.
     */
    override fun getState(): SwitchState {
        try {
            val mobileDataState = NetworkStateReceiver.instance.getMobileDataState()
            when (mobileDataState) {
                NetworkStateReceiver.NetworkState.STATE_CONNECTED -> state = SettingsLauncher.ON
                NetworkStateReceiver.NetworkState.STATE_DISCONNECTED -> state = SettingsLauncher.ON
                else -> state = SettingsLauncher.OFF
            }
        } catch (e: Exception) {
            e.printStackTrace()
            state = SettingsLauncher.UNKNOWN
        }

        return state!!
    }

    override fun setEnabled(enable: Boolean): Boolean {
        val context = App.context
        // Each step runs only when the one before failed to start an activity. The order is phone
        // Settings, then the mobile network settings activity, then wireless settings, then
        // network settings, and last a brand-specific screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
            intent.component = ComponentName("com.android.phone", "com.android.phone.Settings")
            var started = SettingsLauncher.startIntent(intent)
            if (!started) {
                intent.component = ComponentName("com.android.settings", "com.android.settings.Settings\$MobileNetworkSettingsActivity")
                started = SettingsLauncher.startIntent(intent)
            }
            if (!started && !SettingsLauncher.openWirelessSettings() && !SettingsLauncher.openNetworkSettings()) {
                // The brand match ignores case through uppercase(). Whether this last fallback
                // starts is not checked.
                if (Build.BRAND.uppercase().contains("HUAWEI")) {
                    val fallbackIntent = Intent("android.intent.action.MAIN")
                    fallbackIntent.setClassName("com.android.phone", "com.android.phone.MSimMobileNetworkSettings")
                    SettingsLauncher.startIntent(fallbackIntent)
                } else {
                    val fallbackIntent = Intent("android.intent.action.MAIN")
                    fallbackIntent.setClassName("com.android.settings", "com.android.settings.Settings\$DataUsageSummaryActivity")
                    SettingsLauncher.startIntent(fallbackIntent)
                }
            }

            // False means the switch was not changed here; the user must change it on whichever
            // screen opened.
            return false
        } else {
            var didSucceed = false
            val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (telephony.simState == TelephonyManager.SIM_STATE_ABSENT) {
                Toast.makeText(App.context, R.string.no_active_sim, Toast.LENGTH_SHORT).show()
                return didSucceed
            }

            // This branch runs only below Lollipop, so both checks resolve to connectivityManager
            // and setMobileDataEnabled.
            val manager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) telephonyManager else connectivityManager
            val methodName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) "setDataEnabled" else "setMobileDataEnabled"

            try {
                val method = manager.javaClass.getMethod(methodName, java.lang.Boolean.TYPE)
                // Accessibility is forced for the call and then restored. If invoke throws, the
                // restore is skipped and the catch shows the error toast.
                val accessibleBefore = method.isAccessible
                method.isAccessible = true
                method.invoke(manager, enable)
                method.isAccessible = accessibleBefore

                didSucceed = true
            } catch (e: Exception) {
                Toast.makeText(App.context, R.string.change_data_conn_error, Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
            return didSucceed
        }
    }
}
