/*
 * Shows the launch screen and picks one of two ViewStubs by a stored privacy flag. If the flag is
 * set, it inflates the first stub, hides its left icon and posts a SplashRunnable with a 2000 ms
 * delay. Otherwise it inflates the SplashPrivacyView and gives it a SplashPrivacyAgreedListener
 * for this activity. Each onCreate then updates a stored per-day launch counter, and openDeskClock
 * starts DeskClock and closes this screen.
 */
package com.raltanix.app.sceneclock.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import app.alarm.ui.SplashPrivacyAgreedListener
import app.alarm.ui.SplashRunnable
import app.util.DateUtil
import app.util.PreferenceHolder
import app.util.thread.HandlerHolder
import com.raltanix.app.sceneclock.DeskClock
import com.raltanix.app.sceneclock.R

class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)
        val newView: View
        val PRIVACY_AGREED = "cm_h_c_p_dkdkddk"
        // The flag defaults to false, so a fresh install always takes the privacy branch.
        if (PreferenceHolder.getInstance().getBoolean(PRIVACY_AGREED,false)) {
            val viewstub = findViewById<ViewStub>(R.id.splash_stub_one)
            // The first stub's layout root must be a RelativeLayout, or this cast throws.
            newView = viewstub.inflate() as RelativeLayout
            val ivSplashLeftIcon: ImageView? = newView.findViewById(R.id.ivSplashLeftIcon)

            ivSplashLeftIcon?.visibility = View.GONE

            HandlerHolder.post(SplashRunnable(this), 2000)
        } else {
            val viewstub = findViewById<View>(R.id.splash_stub_two) as ViewStub
            newView = viewstub.inflate()
            // The second stub must inflate a SplashPrivacyView, or this cast throws.
            val privacyViewGroup: SplashPrivacyView = newView as SplashPrivacyView
            privacyViewGroup.apply {
                setOnPrivacyViewClickListener(SplashPrivacyAgreedListener(this@SplashActivity))
            }
        }

        // Count launches; the counter restarts when the day differs from the first launch
        val currTime = System.currentTimeMillis()
        var firstTime = PreferenceHolder.getInstance().getLong("cm_loat_dkekf", 0)
        // The first-launch time is written only while it is absent, so every later launch is
        // compared against that one stored timestamp.
        if (firstTime == 0L) {
            firstTime = System.currentTimeMillis()
            PreferenceHolder.getInstance().putLong("cm_loat_dkekf", firstTime)
        }
        var freqShow = 0
        if (!DateUtil.isSameDay(currTime, firstTime)) {
            PreferenceHolder.getInstance().putInt("cm_oacod_diksal", 0)
            freqShow = 0
        } else {
            freqShow = PreferenceHolder.getInstance().getInt("cm_oacod_diksal", 0)
        }
        // Example: a second launch on the same day reads 1 and stores 2.
        freqShow += 1
        PreferenceHolder.getInstance().edit().putInt("cm_oacod_diksal", freqShow).apply()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun openDeskClock() {
        // go main
        val intent = Intent(this, DeskClock::class.java);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from DeskClock does not return
        // here.
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }

}
