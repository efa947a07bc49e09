/*
 * Fills a native-ad layout from a UnifiedNativeAd and styles its text views. The headline and body
 * views are looked up by id on every call, and a missing one is skipped. This lets a layout
 * without a body view work with the same code. setNativeAd shows an ad, and destroyNativeAd
 * destroys the held ad and then blanks the texts through setNativeAd(null).
 */
package com.raltanix.lib.ad.admob

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import app.ads2.NativeStyles
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Lays out a native ad: its headline and, in the full layout, its body. Empty until an ad is set.
 */
class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Held only so that destroyNativeAd can destroy the ad it last showed.
     */
    private var nativeAd: UnifiedNativeAd? = null

    /**
     * Colours only the text views present now, so call it after the layout is inflated.
     */
    fun setStyles(styles: NativeStyles) {
        setBackgroundColor(styles.backgroundColor)
        texts().forEach { it.setTextColor(styles.textColor) }
    }

    /**
     * A null ad sets null text, which leaves both views empty. A missing view is skipped by the
     * safe call.
     */
    fun setNativeAd(ad: UnifiedNativeAd?) {
        nativeAd = ad
        findViewById<TextView>(R.id.native_ad_headline)?.text = ad?.headline
        findViewById<TextView>(R.id.native_ad_body)?.text = ad?.body
    }

    /**
     * The ad is destroyed before the reference and texts are cleared. A second call finds null and
     * only clears again.
     */
    fun destroyNativeAd() {
        nativeAd?.destroy()
        setNativeAd(null)
    }

    /**
     * listOfNotNull drops ids that the inflated layout does not have, for example the body in a
     * headline-only layout.
     */
    private fun texts() = listOfNotNull(findViewById<TextView>(R.id.native_ad_headline), findViewById<TextView>(R.id.native_ad_body))
}
