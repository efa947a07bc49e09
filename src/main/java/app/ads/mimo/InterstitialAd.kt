/*
 * Interstitial ad that only fixes BaseAd's ad type and inherits all behavior.
 */
package app.ads.mimo

import com.xiaomi.ad.common.pojo.AdType

class InterstitialAd : BaseAd(AdType.AD_INTERSTITIAL) {

}
