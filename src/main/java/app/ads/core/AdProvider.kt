/*
 * Sets the contract for each ad network: it is set up with the app's id, key and token, then
 * builds instances of each ad kind.
 */
package app.ads.core

import android.content.Context
import app.common.ad.sdk.api.AdInstance

/**
 * An ad network: set up once with the app's keys, then makes an ad of each kind it has, or null.
 */
abstract class AdProvider {
    /**
     * AdManager calls this for the Mimo provider once, before its first load.
     */
    abstract fun init(context: Context, appId: String, appKey: String, appToken: String)
    abstract fun createAd(adType: String): AdInstance?
    abstract fun createInterstitialAd(): AdInstance?
    abstract fun createRewardVideoAd(): AdInstance?
    abstract fun createBannerAd(): AdInstance?
    abstract fun createNativeAd(): AdInstance?
}
