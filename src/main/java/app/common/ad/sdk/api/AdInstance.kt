/*
 * The base type every ad source extends, which gives AdManager one set of lifecycle calls for any
 * network.
 */
package app.common.ad.sdk.api

import android.view.ViewGroup

/**
 * One ad of one provider. Each kind overrides the calls it serves; the others do nothing.
 */
abstract class AdInstance {
    open fun preload(adPosition: String?, container: ViewGroup?, callback: AdCallback?) {}
    open fun loadAd(adUnitId: String?, container: ViewGroup?, callback: AdCallback?) {}
    /**
     * AdManager calls this instead of loadAd for sources marked viaLoadBanner.
     */
    open fun loadBanner(adUnitId: String?, container: ViewGroup?, callback: AdCallback?) {}
    open fun show() {}
    open fun pause() {}
    open fun resume() {}
    open fun reset() {}
    open fun destroy() {}
}
