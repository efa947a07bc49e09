/*
 * Banner ad on BaseAd with the banner type; loading runs the inherited preload with the same
 * arguments.
 */
package app.ads.mimo

import android.view.ViewGroup
import app.common.ad.sdk.api.AdCallback
import com.xiaomi.ad.common.pojo.AdType

class BannerAd : BaseAd(AdType.AD_BANNER) {

    override fun loadAd(adPosition: String?, container: ViewGroup?, callback: AdCallback?) {
        preload(adPosition, container, callback)
    }
}
