/*
 * Loads an AdMob unified native ad and shows it through a TemplateView inflated into the caller's
 * container. loadAd hides the container, inflates a full or a small template according to adType,
 * and starts the AdLoader. The loaded ad is stored and onLoaded is reported, but nothing appears
 * until show makes the container visible and binds the ad. The container, template view and ad are
 * fields shared by loadAd, show and destroy.
 */
package app.ads2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.common.ad.sdk.api.AdCallback
import app.common.ad.sdk.api.AdInstance
import app.log.logd

import com.raltanix.lib.ad.admob.R
import com.raltanix.lib.ad.admob.TemplateView
import com.raltanix.lib.common.app.App
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * 加载AdMob Native ad
 */
class NativeAdProvider(private val adType: String) : AdInstance() {

    private var templateView: TemplateView? = null
    private var nativeAd: UnifiedNativeAd? = null

    private var container: ViewGroup? = null

    override fun loadBanner(adUnitId: String?, container: ViewGroup?, callback: AdCallback?) {

    }

    override fun loadAd(adUnitId: String?, container: ViewGroup?, callback: AdCallback?) {
        this.container = container
        container?.visibility = View.GONE
        // An adType equal to "NATIVE" picks the full layout. Any other value, including a
        // different letter case, picks the small one.
        val layout = if (adType == "NATIVE") R.layout.native_ad_layout else R.layout.native_ad_small_layout
        // With a non-null root, inflate attaches the layout to the container and returns the
        // container, so findViewById searches inside it. With a null container, inflate returns
        // the inflated layout itself.
        templateView = LayoutInflater.from(App.context).inflate(layout, container).findViewById(R.id.templateView)
        val styles = NativeStyles()
        templateView?.setStyles(styles)
        val adRequestBuilder = AdRequest.Builder()
        TestDevices.testDeviceIds().forEach {
            adRequestBuilder.addTestDevice(it)
        }
        val adRequest = adRequestBuilder.build()
        // Success comes through this lambda, while NativeAdListener handles only close and
        // failure. Inside the lambda, this refers to the provider.
        val loader = AdLoader.Builder(App.context, adUnitId).forUnifiedNativeAd { ad: UnifiedNativeAd ->
            logd("加载 AdMob Native 成功")
            nativeAd = ad
            callback?.onLoaded(this)
        }
            .withAdListener(NativeAdListener(callback))
            .build()
        loader.loadAd(adRequest)
    }

    override fun show() {
        container?.visibility = View.VISIBLE
        templateView?.setNativeAd(nativeAd)
    }

    override fun resume() {

    }

    override fun pause() {

    }

    override fun destroy() {
        templateView?.destroyNativeAd()
    }

    internal class NativeAdListener(private val callback: AdCallback?) : AdListener() {
        override fun onAdClosed() {
            super.onAdClosed()
            logd("AdMob Native 消失")
            callback?.onDismiss()
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)
            logd("加载 AdMob Native 失败, 错误码： $errorCode")
            AdErrorLogger.log(errorCode)
            callback?.onFailed("加载 AdMob Native 失败, 错误码： $errorCode")
        }
    }
}
