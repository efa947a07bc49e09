/*
 * Checks that CloseSystemDialogsWatcherReceiver maps the reason extra of
 * ACTION_CLOSE_SYSTEM_DIALOGS to the matching method of each registered listener. Each broadcast
 * is followed by idle() so delivery happens before the next assertion. Listeners live in a shared
 * static map, so it is cleared after each test.
 */
package com.android.absbase.receiver

import android.content.Intent
import android.content.IntentFilter
import com.raltanix.app.sceneclock.idle
import com.raltanix.lib.common.app.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloseSystemDialogsWatcherReceiverTest {

    private val calls = mutableListOf<String>()

    private val listener = object : CloseSystemDialogsWatcherReceiver.Listener {
        override fun onHomeKey() { calls.add("home") }
        override fun onRecentApps() { calls.add("recents") }
        override fun onLockScreen() { calls.add("lock") }
    }

    private fun closeDialogs(reason: String?) {
        App.context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason))
        idle()
    }

    @After
    fun removeListener() = CloseSystemDialogsWatcherReceiver.listeners.clear()

    @Test
    fun eachReasonReachesItsListenerMethod() {
        App.context.registerReceiver(CloseSystemDialogsWatcherReceiver(), IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        // The listener is stored under key 1 of the shared map, which the @After hook clears.
        CloseSystemDialogsWatcherReceiver.listeners[1] = listener
        closeDialogs("homekey")
        closeDialogs("recentapps")
        closeDialogs("lock")
        assertEquals(listOf("home", "recents", "lock"), calls)

        // A reason with no mapping, and a missing reason, call no listener method.
        closeDialogs("assist")
        closeDialogs(null)
        assertEquals(3, calls.size)
    }
}
