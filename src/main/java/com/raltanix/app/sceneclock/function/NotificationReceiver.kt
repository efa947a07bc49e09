/*
 * Turns the flashlight switch off on every broadcast it gets, without reading the intent.
 */
package com.raltanix.app.sceneclock.function

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.quicksettings.SwitchRegistry

/** Registered by FlashlightController while the torch is on: a tap on its notification turns it off. */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        SwitchRegistry.flashlight.setEnabled(false)
    }
}
