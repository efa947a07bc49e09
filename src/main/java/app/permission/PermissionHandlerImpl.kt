/*
 * Maps permission checks, requests, permanent-denial checks and settings dialogs onto
 * EasyPermissions, choosing the path by the runtime type of host: an Activity, a platform Fragment
 * served through its activity, or an AndroidX Fragment. A request's outcome comes back through
 * onRequestPermissionsResult, which takes the raw results and reports granted and denied
 * permissions to the caller's PermissionCallback. Any other host type is ignored by
 * requestPermissions, answers false from hasDeniedPermissions and throws IllegalStateException
 * from both dialog methods.
 */
package app.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import pub.devrel.easypermissions.helper.PermissionHelper

/**
 * [PermissionHandler]의 구현
 *
 */
class PermissionHandlerImpl : PermissionHandler {

    /**
     * True only when every permission in perms is already granted.
     */
    override fun hasPermissions(context: Context, vararg perms: String): Boolean = EasyPermissions.hasPermissions(context, *perms)

    override fun requestPermissions(host: Any, rationale: String, requestCode: Int, vararg perms: String) {
        when (host) {
            is Activity -> {
                // The helper supplies a context so the rationale dialog's buttons get the
                // platform's localized OK and Cancel labels.
                val helper = PermissionHelper.newInstance(host)
                val okText = helper.context.getString(android.R.string.ok)
                val cancelText = helper.context.getString(android.R.string.cancel)
                EasyPermissions.requestPermissions(PermissionRequest.Builder(host, requestCode, *perms).setRationale(rationale).setPositiveButtonText(okText).setNegativeButtonText(cancelText).build())
            }
            // Easypermissions 3 has no platform Fragment host, so the request goes through its activity.
            is android.app.Fragment -> requestPermissions(host.activity, rationale, requestCode, *perms)
            is androidx.fragment.app.Fragment -> {
                // Same request as the Activity branch, but built on the fragment itself.
                val helper = PermissionHelper.newInstance(host)
                val okText = helper.context.getString(android.R.string.ok)
                val cancelText = helper.context.getString(android.R.string.cancel)
                EasyPermissions.requestPermissions(PermissionRequest.Builder(host, requestCode, *perms).setRationale(rationale).setPositiveButtonText(okText).setNegativeButtonText(cancelText).build())
            }
        }
    }

    /**
     * True when at least one of perms is permanently denied, so the system will no longer show its
     * request prompt; such permissions can then only be granted from the app's settings, see
     * openAppSettings.
     */
    override fun hasDeniedPermissions(host: Any, vararg perms: String): Boolean {
        return when (host) {
            is Activity -> {
                val permissions = perms.toList()
                PermissionHelper.newInstance(host).somePermissionPermanentlyDenied(permissions)
            }
            is android.app.Fragment -> {
                val permissions = perms.toList()
                PermissionHelper.newInstance(host.activity).somePermissionPermanentlyDenied(permissions)
            }
            is androidx.fragment.app.Fragment -> {
                val permissions = perms.toList()
                PermissionHelper.newInstance(host).somePermissionPermanentlyDenied(permissions)
            }
            else -> false
        }
    }

    /**
     * Shows the EasyPermissions dialog that sends the user to this app's settings screen.
     */
    override fun openAppSettings(host: Any) {
        val dialog = when (host) {
            is Activity -> AppSettingsDialog.Builder(host)
            is android.app.Fragment -> AppSettingsDialog.Builder(host.activity)
            is androidx.fragment.app.Fragment -> AppSettingsDialog.Builder(host)
            else -> throw IllegalStateException("Unknown object: $host")
        }.build()
        // 다이얼로그를 만든 호스트에서 결과를 받도록 시작
        dialog.show()
    }

    /**
     * Either listener may be null.
     */
    override fun showSettingsDialog(host: Any, requestCode: Int, title: String, content: String, cancelText: String, okText: String, positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?) {
        // A platform Fragment's activity is used as it stands, while an AndroidX Fragment's
        // requireContext throws if the fragment is not attached.
        val context = when (host) {
            is Activity -> host
            is android.app.Fragment -> host.activity
            is androidx.fragment.app.Fragment -> host.requireContext()
            else -> throw IllegalStateException("Unknown object: $host")
        }
        // The dialog AppSettingsDialog shows, with the caller's listeners (its own show() takes none).
        AlertDialog.Builder(context).setCancelable(false).setTitle(title).setMessage(content)
            .setPositiveButton(okText, positiveListener).setNegativeButton(cancelText, negativeListener).show()
    }

    /**
     * With a null callback the adapter drops every outcome, so results are still processed but
     * reported nowhere.
     */
    override fun onRequestPermissionsResult(requestCode: Int, perms: Array<String>, grantResults: IntArray, callback: PermissionCallback?) {
        EasyPermissions.onRequestPermissionsResult(requestCode, perms, grantResults, PermissionCallbackAdapter(callback))
    }
}
