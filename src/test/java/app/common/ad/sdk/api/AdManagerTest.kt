/*
 * Loads two ad names through AdManager under Robolectric: a scene banner into a hidden container,
 * and a back-to-main interstitial against an activity's decor view. Each load reports to a
 * RecordingCallback. After the main looper runs, the ad instance is taken from the callback's
 * loaded list and driven by hand. The banner checks cover visibility and refresh timing across
 * pause, resume and destroy. The interstitial checks follow show, the AdActivity it starts and the
 * dismissal count.
 */
package app.common.ad.sdk.api

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.AdConfig
import app.ads2.BannerAdProvider
import app.ads2.InterstitialAdProvider
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdView
import com.raltanix.app.sceneclock.idle
import com.raltanix.app.sceneclock.pass
import com.raltanix.app.sceneclock.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    /**
     * The container starts GONE so the test can tell that the finished load, not the loadAd call
     * itself, makes it visible.
     */
    private fun hiddenContainer() = FrameLayout(RuntimeEnvironment.getApplication()).apply { visibility = View.GONE }

    @Test
    fun sceneBannerFillsItsContainerAndFollowsPauseResumeDestroy() {
        val container = hiddenContainer()
        val callback = RecordingCallback()
        AdManager.loadAd(AdConfig.getAdNameSceneBanner(), container, callback)
        assertEquals(View.GONE, container.visibility)
        idle()
        assertEquals(View.VISIBLE, container.visibility)
        val adView = container.getChildAt(0) as AdView
        assertEquals(1, adView.childCount)
        val banner = callback.loaded.single() as BannerAdProvider

        banner.pause()
        // While paused, three minutes bring no new onLoaded. After resume, 61 s are enough for one
        // refresh, which adds the second entry.
        pass(180_000)
        assertEquals(1, callback.loaded.size)
        banner.resume()
        pass(61_000)
        assertEquals(2, callback.loaded.size)
        // The refresh reloads the AdView in place, not a second time into the container.
        assertEquals(1, container.childCount)
        banner.destroy()
        // After destroy, no more refreshes arrive and the AdView loses its own child.
        pass(180_000)
        assertEquals(2, callback.loaded.size)
        assertEquals(0, adView.childCount)
    }

    @Test
    fun backMainInsertLoadsThenShowsAndReportsItsDismissal() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callback = RecordingCallback()
        AdManager.loadAd(AdConfig.getAdNameBackMainInsert(), activity.window.decorView as ViewGroup, callback)
        idle()
        val insert = callback.loaded.single() as InterstitialAdProvider

        insert.show()
        // Robolectric only records the started activity, so the intent is read back and the
        // AdActivity is built from it before its first content child is tapped to close it.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AdActivity::class.java.name, intent.component!!.className)
        val adActivity = Robolectric.buildActivity(AdActivity::class.java, intent).setup().get()
        assertEquals(0, callback.dismissed)
        tap(adActivity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertTrue(adActivity.isFinishing)
        assertEquals(1, callback.dismissed)
    }
}
