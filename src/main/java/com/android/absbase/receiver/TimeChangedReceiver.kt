package com.android.absbase.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Accepts a null intent; every broadcast is ignored.
 */
class TimeChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // Time changes are received but need no handling.
    }
}
