/*
 * Builds SplashActivity fresh for each test and checks its two paths. On first run it shows a
 * privacy view that must be agreed to before DeskClock starts; on later runs, once the consent
 * flag is stored, it hands over to DeskClock after a delay. The tests also cover the privacy link
 * and a launch counter kept in preferences. nextStarted reads what the splash started, so null
 * means nothing was launched.
 */
package com.raltanix.app.sceneclock.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.util.PreferenceHolder
import com.raltanix.app.sceneclock.DeskClock
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.pass
import com.raltanix.app.sceneclock.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun nextStarted(activity: SplashActivity): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun firstRunShowsPrivacyViewAndRefusesAgreeWhileUnchecked() {
        val activity = launch()
        val privacy = activity.findViewById<View>(R.id.privacy_view_agree_button).parent as SplashPrivacyView
        val agree = activity.findViewById<Button>(R.id.privacy_view_agree_button)
        // The box starts ticked, so this tap unticks it and makes agree unclickable. Tapping agree
        // then starts nothing, stores no consent and leaves the privacy view shown.
        tap(activity.findViewById<ImageView>(R.id.privacy_view_check_image))
        assertFalse(agree.isClickable)
        tap(agree)
        assertNull(nextStarted(activity))
        assertFalse(PreferenceHolder.get().getBoolean("cm_h_c_p_dkdkddk", false))
        assertEquals(View.VISIBLE, privacy.visibility)
    }

    @Test
    fun agreeStoresConsentAndStartsDeskClock() {
        val activity = launch()
        // With the box left ticked, agree stores the flag, starts DeskClock and finishes the
        // splash.
        tap(activity.findViewById<Button>(R.id.privacy_view_agree_button))
        assertTrue(PreferenceHolder.get().getBoolean("cm_h_c_p_dkdkddk", false))
        assertEquals(DeskClock::class.java.name, nextStarted(activity)!!.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun privacyLinkOpensThePolicyInTheBrowser() {
        val activity = launch()
        // In a left-to-right layout the check text is the link, and it opens the policy page with
        // ACTION_VIEW.
        tap(activity.findViewById<View>(R.id.privacy_view_check_text))
        val intent = nextStarted(activity)!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://privacy.example/", intent.dataString)
    }

    @Test
    @Config(qualifiers = "ar-ldrtl")
    fun rightToLeftMakesTheMessageTheLink() {
        val activity = launch()
        tap(activity.findViewById<View>(R.id.privacy_view_message_text))
        assertEquals(Intent.ACTION_VIEW, nextStarted(activity)!!.action)
    }

    @Test
    fun laterRunReachesDeskClockAfterTwoSeconds() {
        PreferenceHolder.get().putBoolean("cm_h_c_p_dkdkddk", true)
        val activity = launch()
        assertNotNull(activity.findViewById(R.id.ivSplashLeftBg))
        // With consent already stored, the splash shows its art and starts DeskClock after about
        // two seconds: nothing at 1.9 s, DeskClock by 2.1 s.
        pass(1900)
        assertNull(nextStarted(activity))
        pass(200)
        assertEquals(DeskClock::class.java.name, nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun launchCounterRestartsOnAnotherDay() {
        val prefs = PreferenceHolder.get()
        // A last-launch time two days back makes the stored count of 5 restart at 1. With the last
        // launch set to now, two more launches count 1 up to 3.
        prefs.putLong("cm_loat_dkekf", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
        prefs.putInt("cm_oacod_diksal", 5)
        launch()
        assertEquals(1, prefs.getInt("cm_oacod_diksal", 0))

        prefs.putLong("cm_loat_dkekf", System.currentTimeMillis())
        launch()
        launch()
        assertEquals(3, prefs.getInt("cm_oacod_diksal", 0))
    }
}
