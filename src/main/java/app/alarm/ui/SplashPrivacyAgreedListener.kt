/*
 * When the privacy view reports agreement, stores a true boolean preference and then opens the
 * desk clock from the splash activity.
 */
package app.alarm.ui

import app.util.PreferenceHolder
import com.raltanix.app.sceneclock.ui.SplashActivity
import com.raltanix.app.sceneclock.ui.SplashPrivacyView

class SplashPrivacyAgreedListener(private val activity: SplashActivity) : SplashPrivacyView.OnPrivacyViewClickListener {
    override fun onAgreed() {
        PreferenceHolder.get().putBoolean("cm_h_c_p_dkdkddk", true)
        activity.openDeskClock()
    }
}
