/*
 * Opens a url through an implicit view intent, so the system chooses the app that handles it.
 */
package app.base.lib.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object BrowserUtil {

    /** Opens the url in the browser that the system chooses. */
    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A context that is not an activity has no task to start into, so it needs the new-task
        // flag.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Throws ActivityNotFoundException when no installed app can handle the url.
        context.startActivity(intent)
    }
}
