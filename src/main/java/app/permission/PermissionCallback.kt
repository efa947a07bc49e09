package app.permission

import pub.devrel.easypermissions.EasyPermissions

/**
 * 권한 요청 결과를 받는 콜백
 */
interface PermissionCallback: EasyPermissions.PermissionCallbacks {
    /**
     * Redeclaring both without bodies forces every implementation to supply both.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>)

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>)
}
