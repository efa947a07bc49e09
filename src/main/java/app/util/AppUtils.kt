/*
 * Maps every installed application's package name to its ApplicationInfo, queried with no extra
 * flags.
 */
package app.util

import android.content.Context
import android.content.pm.ApplicationInfo

object AppUtils {

    /** The installed applications by package name. */
    fun getInstalledApps(context: Context): Map<String, ApplicationInfo> =
        context.packageManager.getInstalledApplications(0).associateBy { it.packageName }
}
