/*
 * Contract for checking, requesting and explaining runtime permissions. Hosts are typed Any so one
 * implementation serves activities and both kinds of fragment, and the request code passed to
 * requestPermissions is the one onRequestPermissionsResult later sorts by.
 */
package app.permission

import android.content.Context
import android.content.DialogInterface

/** Runtime permissions; a host is an Activity, a platform Fragment or an androidx Fragment. */
interface PermissionHandler {
    fun hasPermissions(context: Context, vararg perms: String): Boolean

    /**
     * The same requestCode comes back in onRequestPermissionsResult, which routes the outcome to
     * its callback.
     */
    fun requestPermissions(host: Any, rationale: String, requestCode: Int, vararg perms: String)

    /** Whether any of perms is denied for good ("don't ask again"). */
    fun hasDeniedPermissions(host: Any, vararg perms: String): Boolean

    fun openAppSettings(host: Any)

    fun showSettingsDialog(host: Any, requestCode: Int, title: String, content: String, cancelText: String, okText: String, positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?)

    /** Hands the result to callback: granted perms to onPermissionsGranted, denied to onPermissionsDenied. */
    fun onRequestPermissionsResult(requestCode: Int, perms: Array<String>, grantResults: IntArray, callback: PermissionCallback?)
}
