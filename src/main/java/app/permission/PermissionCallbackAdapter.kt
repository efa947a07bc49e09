package app.permission

import pub.devrel.easypermissions.EasyPermissions

/**
 * [PermissionCallback]을 라이브러리 콜백으로 전달한다. callback이 null이면 아무것도 하지 않는다.
 *
 */
class PermissionCallbackAdapter(private val callback: PermissionCallback?) : EasyPermissions.PermissionCallbacks {
    /**
     * Each call goes to the callback, or nowhere when it is null.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) { callback?.onPermissionsDenied(requestCode, perms) }
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) { callback?.onPermissionsGranted(requestCode, perms) }
    override fun onRequestPermissionsResult(requestCode: Int, perms: Array<String>, grantResults: IntArray) { callback?.onRequestPermissionsResult(requestCode, perms, grantResults) }
}
