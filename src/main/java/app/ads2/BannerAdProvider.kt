/*
 * Loads an AdMob smart banner into a container supplied by the caller and passes its events to an
 * AdCallback. loadBanner builds a fresh AdView, sets a listener and requests an ad. On success the
 * listener adds the view to the container once, makes the container visible and reports onLoaded;
 * on failure it reports onFailed with the error code. The AdView is kept in a field so pause,
 * resume and destroy can forward to it.
 */
package app.ads2

import android.view.View
import android.view.ViewGroup

import app.common.ad.sdk.api.AdCallback
import app.common.ad.sdk.api.AdInstance
import app.log.logd

import com.raltanix.lib.ad.chain.BannerLayout
import com.raltanix.lib.common.app.App
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class BannerAdProvider : AdInstance() {

    var adView: AdView? = null

    override fun loadAd(adUnitId: String?, container: ViewGroup?, callback: AdCallback?) {

    }

    override fun loadBanner(adUnitId: String?, container: ViewGroup?, callback: AdCallback?) {
        adView = AdView(App.context)
        adView?.adSize = AdSize.SMART_BANNER
        adView?.adUnitId = adUnitId
        adView?.adListener = object : AdListener() {

            override fun onAdClosed() {
                super.onAdClosed()
                callback?.onDismiss()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                logd("加载 AdMob Banner 失败, 错误码： $errorCode")
                AdErrorLogger.log(errorCode)
                callback?.onFailed("加载AdMob Banner 失败, 错误码： $errorCode")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                logd("加载 AdMob Banner 成功")
                // The elvis fallback runs when the container is not a BannerLayout or its
                // getBannerContainer() returns null, and the AdView is then added straight to the
                // container.
                val bannerLayout = (container as? BannerLayout)
                // A refresh reports onAdLoaded again for the AdView already added.
                if (adView?.parent == null) bannerLayout?.getBannerContainer()?.addView(adView) ?: container?.addView(adView)
                container?.visibility = View.VISIBLE
                callback?.onLoaded(this@BannerAdProvider)
            }
        }
        val adRequestBuilder = AdRequest.Builder()
        // map is used only for its side effect: each id from TestDevices is registered on the
        // builder.
        TestDevices.testDeviceIds().map {
            adRequestBuilder.addTestDevice(it)
        }
        // Exceptions and Errors that loadAd throws synchronously both become onFailed messages, so
        // the caller is told of the failure in either case.
        try {
            adView?.loadAd(adRequestBuilder.build())
        } catch (e: Exception) {
            e.printStackTrace()
            logd("请求报错 AdMob Banner：" + e.message)
            callback?.onFailed("请求报错 AdMob Banner：" + e.message)
        } catch (er: Error) {
            er.printStackTrace()
            logd("请求报错 AdMob Banner：" + er.message)
            callback?.onFailed("请求报错 AdMob Banner：" + er.message)
        }
    }

    override fun pause() {
        adView?.pause()
    }

    override fun resume() {
        adView?.resume()
    }

    override fun destroy() {
        adView?.destroy()
    }

    override fun show() {

    }
}
