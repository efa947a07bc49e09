package app.permission

import n.a.a.b

/**
 * [PermissionCallback]을 라이브러리 콜백으로 전달한다. callback이 null이면 아무것도 하지 않는다.
 *
 */
class PermissionCallbackAdapter(private val callback: PermissionCallback?) : b {
    /**
     * The ?: return only covers the null case. A non-null callback's result is returned as is.
     */
    override fun a(requestCode: Int, perms: List<String>): Unit = callback?.a(requestCode, perms) ?: return
    override fun b(requestCode: Int, perms: List<String>): Unit = callback?.b(requestCode, perms) ?: return
    override fun onRequestPermissionsResult(requestCode: Int, perms: Array<String>, grantResults: IntArray): Unit = callback?.onRequestPermissionsResult(requestCode, perms, grantResults) ?: return
}
