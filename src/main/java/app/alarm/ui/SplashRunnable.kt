/*
 * Opens the desk clock from the splash activity whenever run.
 */
package app.alarm.ui

import com.raltanix.app.sceneclock.ui.SplashActivity

class SplashRunnable(private val activity: SplashActivity) : Runnable {
    override fun run() {
        activity.openDeskClock()
    }
}
