package app.permission

import n.a.a.b

/**
 * 권한 요청 결과를 받는 콜백
 */
interface PermissionCallback: b {
    /**
     * Redeclaring a and b without bodies forces every implementation to supply both.
     */
    override fun a(requestCode: Int, perms: List<String>)

    override fun b(requestCode: Int, perms: List<String>)
}
