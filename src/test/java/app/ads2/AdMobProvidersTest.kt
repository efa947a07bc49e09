/*
 * Checks the AdMob banner, interstitial and native providers under Robolectric. It covers what a
 * successful load does to the container, the failure messages and codes, and placement inside a
 * BannerLayout. Each test passes a RecordingCallback and reads its loaded and failed lists. idle()
 * runs the queued loads before the checks.
 */
package app.ads2

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ads.AdConfig
import app.common.ad.sdk.api.RecordingCallback
import com.google.android.gms.ads.AdView
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.idle
import com.raltanix.lib.ad.chain.BannerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdMobProvidersTest {

    /**
     * Containers start GONE, so a test can see whether a load made them visible.
     */
    private fun hiddenContainer() = FrameLayout(RuntimeEnvironment.getApplication()).apply { visibility = View.GONE }

    @Test
    fun nativeAdStaysHiddenUntilShownThenFillsTheTemplate() {
        // This one starts VISIBLE, to show that a native load hides its container until show.
        val container = hiddenContainer().apply { visibility = View.VISIBLE }
        val callback = RecordingCallback()
        val native = NativeAdProvider("NATIVE")
        native.loadAd(AdConfig.ADMOB_NATIVE_UNIT, container, callback)
        idle()
        val headline = container.findViewById<TextView>(R.id.native_ad_headline)
        val body = container.findViewById<TextView>(R.id.native_ad_body)
        // The native provider reports itself as loaded. The template is inflated already but holds
        // no text yet.
        assertSame(native, callback.loaded.single())
        assertEquals(View.GONE, container.visibility)
        assertEquals(listOf("", ""), listOf(headline.text.toString(), body.text.toString()))

        native.show()
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(headline.text.isNotEmpty() && body.text.isNotEmpty())
        // destroy blanks the headline and body again through the template.
        native.destroy()
        assertEquals(listOf("", ""), listOf(headline.text.toString(), body.text.toString()))

        // The "NATIVE_SMALL" style inflates a layout with a headline and no body. This is checked
        // without idle(), so inflation happens inside loadAd.
        val small = hiddenContainer()
        NativeAdProvider("NATIVE_SMALL").loadAd(AdConfig.ADMOB_NATIVE_UNIT, small, callback)
        assertTrue(small.findViewById<View>(R.id.native_ad_headline) != null)
        assertNull(small.findViewById<View>(R.id.native_ad_body))
    }

    @Test
    fun failedLoadsReportTheErrorCodeAndLeaveTheBannerHidden() {
        val container = hiddenContainer()
        val callback = RecordingCallback()
        BannerAdProvider().loadBanner("not-a-unit", container, callback)
        InterstitialAdProvider().loadAd("not-a-unit", null, callback)
        NativeAdProvider("NATIVE").loadAd("not-a-unit", hiddenContainer(), callback)
        idle()
        // "not-a-unit" fails all three loads with error code 1. The messages arrive in call order:
        // banner, interstitial, native.
        assertEquals(listOf("加载AdMob Banner 失败, 错误码： 1", "加载 AdMob Insert 失败, 错误码： 1",
            "加载 AdMob Native 失败, 错误码： 1"), callback.failed)
        assertEquals(View.GONE, container.visibility)
        // A failed banner adds no view and leaves the container hidden.
        assertEquals(0, container.childCount)

        // A null unit fails at once without idle(), with a different request-error message. No
        // load in this test ever reports loaded.
        BannerAdProvider().loadBanner(null, container, callback)
        assertTrue(callback.failed.last().startsWith("请求报错 AdMob Banner："))
        assertTrue(callback.loaded.isEmpty())
    }

    @Test
    fun bannerInABannerLayoutGoesIntoItsBannerContainer() {
        val layout = BannerLayout(RuntimeEnvironment.getApplication()).apply { visibility = View.GONE }
        val banner = BannerAdProvider()
        banner.loadBanner(AdConfig.ADMOB_BANNER_UNIT, layout, RecordingCallback())
        idle()
        assertEquals(View.VISIBLE, layout.visibility)
        // Inside a BannerLayout, the provider's AdView goes into the inner banner container, and
        // the outer layout becomes visible.
        assertSame(banner.adView, layout.getBannerContainer().getChildAt(0))
        assertTrue(layout.getBannerContainer().getChildAt(0) is AdView)
    }
}
