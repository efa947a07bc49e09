/*
 * Reports whether the installed build is debuggable, by reading the manifest flag.
 */
package app.common.base.util

import android.content.pm.ApplicationInfo
import com.raltanix.lib.common.app.App

object DebugUtil {
    /** True in a debuggable build of the app. */
    fun isDebug() = App.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
