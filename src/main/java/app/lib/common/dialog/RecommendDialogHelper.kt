/*
 * Static slot for the recommend dialog on screen, reachable from Java through static accessors.
 */
package app.lib.common.dialog

object RecommendDialogHelper {

    /** The recommend dialog on screen, or null. */
    @JvmStatic
    var mDialog: RecommendDialog? = null
}
