/*
 * Writes usage events to the Android log under the tag Events: a shown dialog by its class's
 * simple name, or an event as three string resources joined by slashes.
 */
package app.events

import android.app.Dialog
import com.raltanix.lib.common.app.App

/** The app's usage events, written to the log. */
object Log {
    private const val TAG = "Events"

    fun logDialog(dialog: Dialog) {
        android.util.Log.i(TAG, "dialog shown: ${dialog.javaClass.simpleName}")
    }

    /** An event named by its category, action and label strings. */
    fun logEvent(category: Int, action: Int, label: Int) {
        val res = App.context.resources
        android.util.Log.i(TAG, "${res.getString(category)} / ${res.getString(action)} / ${res.getString(label)}")
    }
}
