package app.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.android.permissions.compat.AppSettingsDialog
import com.android.permissions.compat.AppSettingsDialogHolderActivity
import e.y.b
import h.a.q1.c
import n.a.a.d_2
import n.a.a.i.g_2

/**
 * [PermissionHandler]의 구현
 *
 */
class PermissionHandlerImpl : PermissionHandler {

    override fun hasPermissions(context: Context, vararg perms: String): Boolean = c.a(context, *perms)

    /**
     * Only Activity, platform Fragment and androidx Fragment hosts are handled. Any other host is
     * silently ignored. The OK and cancel labels come from the platform's own strings.
     */
    override fun requestPermissions(host: Any, rationale: String, requestCode: Int, vararg perms: String) {
        when (host) {
            is Activity -> {
                val helper = g_2.a(host)
                val okText = helper.a().getString(android.R.string.ok)
                val cancelText = helper.a().getString(android.R.string.cancel)
                arrayOf(*perms).let { c.a(d_2(helper, it, requestCode, rationale, okText, cancelText, -1, null)) }
            }
            is android.app.Fragment -> {
                val helper = g_2.a(host)
                val okText = helper.a().getString(android.R.string.ok)
                val cancelText = helper.a().getString(android.R.string.cancel)
                arrayOf(*perms).let { c.a(d_2(helper, it, requestCode, rationale, okText, cancelText, -1, null)) }
            }
            is androidx.fragment.app.Fragment -> {
                val helper = g_2.a(host)
                val okText = helper.a().getString(android.R.string.ok)
                val cancelText = helper.a().getString(android.R.string.cancel)
                arrayOf(*perms).let { c.a(d_2(helper, it, requestCode, rationale, okText, cancelText, -1, null)) }
            }
        }
    }

    /**
     * Returns false for any unsupported host type.
     */
    override fun hasDeniedPermissions(host: Any, vararg perms: String): Boolean {
        return when (host) {
            is Activity -> {
                val permissions = b.b(perms)
                g_2.a(host).a(permissions)
            }
            is android.app.Fragment -> {
                val permissions = b.b(perms)
                g_2.a(host).a(permissions)
            }
            is androidx.fragment.app.Fragment -> {
                val permissions = b.b(perms)
                g_2.a(host).a(permissions)
            }
            else -> false
        }
    }

    /**
     * An unsupported host throws IllegalStateException.
     */
    override fun openAppSettings(host: Any) {
        val dialog = when (host) {
            is Activity -> AppSettingsDialog.a_2(host)
            is android.app.Fragment -> AppSettingsDialog.a_2(host)
            is androidx.fragment.app.Fragment -> AppSettingsDialog.a_2(host)
            else -> throw IllegalStateException("Unknown object: $host")
        }.a()
        // checkNotNull throws IllegalStateException if the built dialog has no context.
        val context = checkNotNull(dialog.i)
        val intent = AppSettingsDialogHolderActivity.v.a(context, dialog)
        // 다이얼로그를 만든 호스트에서 결과를 받도록 시작
        when (val owner = dialog.h) {
            is Activity -> owner.startActivityForResult(intent, dialog.f)
            is androidx.fragment.app.Fragment -> owner.startActivityForResult(intent, dialog.f)
            is android.app.Fragment -> owner.startActivityForResult(intent, dialog.f)
        }
    }

    /**
     * The fields are set on the builder before a() builds the dialog. Either listener may be null.
     */
    override fun showSettingsDialog(host: Any, requestCode: Int, title: String, content: String, cancelText: String, okText: String, positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?) {
        val dialog = when (host) {
            is Activity -> AppSettingsDialog.a_2(host)
            is android.app.Fragment -> AppSettingsDialog.a_2(host)
            is androidx.fragment.app.Fragment -> AppSettingsDialog.a_2(host)
            else -> throw IllegalStateException("Unknown object: $host")
        }.apply {
           e = title
           d = content; f = okText; g_4 = cancelText
           h = requestCode
        }.a()

        dialog.a(positiveListener, negativeListener)
    }

    override fun onRequestPermissionsResult(requestCode: Int, perms: Array<String>, grantResults: IntArray, callback: PermissionCallback?) {
        // A null callback is allowed, because the adapter turns it into a no-op.
        c.a(requestCode, perms, grantResults, PermissionCallbackAdapter(callback))
    }
}
