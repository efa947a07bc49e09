/*
 * A Runnable that SceneFragment posts to its Handler with a delay: code 0 reloads the banner ad
 * and code 1 loads the back insert ad, and any other code throws.
 */
package com.raltanix.app.sceneclock.scene

internal class DelayedAction(private val action: Int, private val fragment: SceneFragment) : Runnable {
    override fun run() {
        when (action) {
            ACTION_REFRESH_BANNER -> {
                fragment.refreshBanner()
            }
            ACTION_SHOW_INSERT -> fragment.showBackInsertAd()
            else -> throw NullPointerException()
        }
    }

    companion object {
        const val ACTION_REFRESH_BANNER = 0
        const val ACTION_SHOW_INSERT = 1
    }

}
