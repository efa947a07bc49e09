/*
 * Passes each ACTION_CLOSE_SYSTEM_DIALOGS broadcast to every listener in the shared companion map,
 * choosing the callback from the broadcast's reason extra. A home key reason calls onHomeKey,
 * recent apps calls onRecentApps and lock calls onLockScreen. Callers register by putting a
 * Listener into listeners under an Int key, and remove it the same way. The map is static and
 * concurrent, so it can be changed from other threads while onReceive iterates over it.
 */
package com.android.absbase.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.concurrent.ConcurrentHashMap

class CloseSystemDialogsWatcherReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
            // A missing extra gives null, which matches none of the reason constants, so nothing
            // is dispatched.
            val reason = intent.getStringExtra(reasonKey)
            if (homeKeyReason == reason) {
                if (!listeners.isEmpty()) {
                    for (listener in listeners.values) {
                        listener.onHomeKey()
                    }
                }
            } else if (recentAppsReason == reason) {
                if (!listeners.isEmpty()) {
                    for (listener in listeners.values) {
                        listener.onRecentApps()
                    }
                }
            } else if (lockReason == reason) {
                if (!listeners.isEmpty()) {
                    for (listener in listeners.values) {
                        listener.onLockScreen()
                    }
                }
            } else if (assistReason == reason) {        }
        }
    }

    interface Listener {
        fun onHomeKey()

        fun onRecentApps()

        fun onLockScreen()
    }

    companion object {
        const val reasonKey = "reason"
        const val recentAppsReason = "recentapps"
        const val homeKeyReason = "homekey"
        const val lockReason = "lock"
        const val assistReason = "assist"

        @JvmField
        val listeners = ConcurrentHashMap<Int, Listener>()
    }
}
