/*
 * Starts an activity by class from any context.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent

object ActivityHelper {

    /** Starts the activity; from a context that is not an Activity, in a new task. */
    fun start(context: Context, cls: Class<out Activity>) {
        val intent = Intent(context, cls)
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
