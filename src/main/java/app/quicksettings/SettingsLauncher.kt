/*
 * Holds the three shared SwitchState constants and helpers that start system settings screens from
 * the application context. Each helper reports whether startActivity succeeded, so callers can
 * chain fallbacks.
 */
package app.quicksettings

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.raltanix.lib.common.app.App

/**
 * 系统设置启动器，用于打开系统的各种设置界面
 */
object SettingsLauncher {
    /**
     * States compare by data-class equality, so any SwitchState(1, "open") equals ON.
     */
    val ON = SwitchState(1, "open")
    val OFF = SwitchState(0, "close")
    val UNKNOWN = SwitchState(-1, "unknown")

    fun openNetworkSettings(): Boolean {
        val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
        val started = startIntent(intent)
        // When the roaming settings screen cannot start, this falls back to the main settings
        // screen and returns that result.
        if (!started) {
            return startIntent(Intent(Settings.ACTION_SETTINGS))
        }
        return true
    }

    fun openWirelessSettings(): Boolean {
        var intent: Intent

        if (Build.MANUFACTURER == "Meizu") {
            intent = Intent()
            intent.component = ComponentName("com.android.settings", "com.android.settings.WirelessSettings")
            intent.action = "android.intent.action.VIEW"
        } else {
            intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        }

        return startIntent(intent)
    }

    fun startIntent(intent: Intent): Boolean {
        var success = false
        try {
            // NEW_TASK is needed because the application context is not an activity. Assigning
            // flags replaces any flags already on the intent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            App.context.startActivity(intent)
            success = true
        } catch (e: Exception) {
            // 无法启动时返回 false
        }

        return success
    }
}
