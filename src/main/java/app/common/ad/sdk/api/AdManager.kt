/*
 * Builds the chain for the requested name, then load tries the sources one index at a time. It
 * moves to the next source when an instance is null or when a source fails before loading. Each
 * attempt gets its own relay, which forwards events and remembers whether its source has loaded.
 * Mimo is set up lazily on the first request.
 */
package app.common.ad.sdk.api

import android.view.ViewGroup
import app.ads.AdConfig
import app.ads.mimo.MimoAdProvider
import app.ads2.BannerAdProvider
import app.ads2.InterstitialAdProvider
import app.ads2.NativeAdProvider
import com.raltanix.lib.common.app.App

/**
 * Loads a named ad. Each name has a chain of sources, tried in turn until one loads: AdMob first,
 * then Mimo. The callback hears every event of the source that loads, and, when none loads, the
 * last source's failure. The loaded instance is reported, so the caller can show, pause or destroy it. A banner
 * is shown as soon as it loads.
 */
object AdManager {

    /**
     * viaLoadBanner chooses loadBanner over loadAd for that source.
     */
    private class Source(val unit: String, val create: () -> AdInstance?, val viaLoadBanner: Boolean = false)

    /**
     * The flag is set before init, so init runs at most once even if it throws.
     */
    private var mimoStarted = false

    /**
     * An unknown name gives an empty chain, which fails at once with a message naming it.
     */
    private fun chain(name: String): List<Source> = when (name) {
        // The AdMob native unit is the last choice for the banner slot, after Mimo.
        AdConfig.getAdNameSceneBanner() -> listOf(
            Source(AdConfig.ADMOB_BANNER_UNIT, { BannerAdProvider() }, viaLoadBanner = true),
            Source(AdConfig.MIMO_BANNER_POSITION, { MimoAdProvider.createBannerAd() }),
            Source(AdConfig.ADMOB_NATIVE_UNIT, { NativeAdProvider("NATIVE_SMALL") }))
        AdConfig.getAdNameBackMainInsert() -> listOf(
            Source(AdConfig.ADMOB_INSERT_UNIT, { InterstitialAdProvider() }),
            Source(AdConfig.MIMO_INSERT_POSITION, { MimoAdProvider.createInterstitialAd() }))
        else -> emptyList()
    }

    fun loadAd(name: String, container: ViewGroup?, callback: AdCallback?) {
        if (!mimoStarted) {
            mimoStarted = true
            MimoAdProvider.init(App.context, AdConfig.MIMO_APP_ID, AdConfig.MIMO_APP_KEY, AdConfig.MIMO_APP_TOKEN)
        }
        // Sent once per request, not once for each source tried.
        callback?.onRequest()
        // Only the scene banner is shown on load. The interstitial waits for the caller to call
        // show.
        load(chain(name), 0, name == AdConfig.getAdNameSceneBanner(), container, callback, "no ad is named $name")
    }

    private fun load(sources: List<Source>, index: Int, banner: Boolean, container: ViewGroup?,
                     callback: AdCallback?, lastError: String) {
        // Reached after the last source. The message is the newest failure, for example Mimo's own
        // message when both interstitial sources failed.
        if (index == sources.size) {
            callback?.onFailed(lastError)
            return
        }
        val source = sources[index]
        val instance = source.create()
        if (instance == null) {
            // A source that cannot create an ad is skipped, with a message that names its unit.
            load(sources, index + 1, banner, container, callback, "no ad from ${source.unit}")
            return
        }
        val relay = object : AdCallback {
            // Kept per attempt, so one source's state never affects the next.
            var loaded = false
            override fun onLoaded(ad: AdInstance?) {
                loaded = true
                // Falls back to the created instance when the source reports null.
                callback?.onLoaded(ad ?: instance)
                if (banner) instance.show()
            }
            // Once this source has loaded, a later failure (a banner's refresh) is its own.
            override fun onFailed(msg: String) {
                if (loaded) callback?.onFailed(msg) else load(sources, index + 1, banner, container, callback, msg)
            }
            override fun onShow() { callback?.onShow() }
            override fun onPresent() { callback?.onPresent() }
            override fun onClick() { callback?.onClick() }
            override fun onDismiss() { callback?.onDismiss() }
            override fun onVideoComplete() { callback?.onVideoComplete() }
            override fun onStimulateSuccess() { callback?.onStimulateSuccess() }
        }
        // Both paths pass the relay, never the caller's callback, so a failure can move on down
        // the chain.
        if (source.viaLoadBanner) {
            instance.loadBanner(source.unit, container, relay)
        } else {
            instance.loadAd(source.unit, container, relay)
        }
    }
}
