/*
 * Looks up installed packages: getPackageInfo turns NameNotFoundException into null, and
 * getAppName loads the package's label, null when it is not installed.
 */
package app.util.common.tools

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/** Looks up an installed package; a package that is not installed gives null. */
object PackageUtils {

    fun getPackageInfo(context: Context, packageName: String): PackageInfo? = try {
        context.packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    fun getAppName(context: Context, packageName: String): String? =
        getPackageInfo(context, packageName)?.applicationInfo?.loadLabel(context.packageManager)?.toString()
}
