/*
 * Loads an AdMob interstitial and passes its close, failure and load events to an AdCallback.
 * loadAd builds a new InterstitialAd, registers the test devices and sends the request. After
 * onLoaded has been reported, show displays the loaded ad.
 */
package app.ads2

import android.view.ViewGroup

import app.common.ad.sdk.api.AdCallback
import app.common.ad.sdk.api.AdInstance
import app.log.logd

import com.raltanix.lib.common.app.App
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class InterstitialAdProvider : AdInstance() {

    /**
     * Each loadAd call creates a new instance, so show acts on the most recent request.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun loadBanner(adUnitId: String?, container: ViewGroup?, callback: AdCallback?) {

    }

    override fun loadAd(adUnitId: String?, container: ViewGroup?, callback: AdCallback?) {
        interstitialAd = InterstitialAd(App.context)
        interstitialAd?.adUnitId = adUnitId
        interstitialAd?.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                callback?.onDismiss()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                logd("加载 AdMob Insert 失败, 错误码： $errorCode")
                AdErrorLogger.log(errorCode)
                callback?.onFailed("加载 AdMob Insert 失败, 错误码： $errorCode")
            }

            // onLoaded is reported before the success log line, and it passes this provider, on
            // which show displays the ad.
            override fun onAdLoaded() {
                super.onAdLoaded()
                callback?.onLoaded(this@InterstitialAdProvider)
                logd("加载 AdMob Insert 成功")
            }
        }
        val adRequestBuilder = AdRequest.Builder()
        TestDevices.testDeviceIds().forEach {
            adRequestBuilder.addTestDevice(it)
        }
        val adRequest = adRequestBuilder.build()
        // Both Exception and Error thrown synchronously by loadAd become onFailed messages.
        // Failures reported later arrive through onAdFailedToLoad instead.
        try {
            interstitialAd?.loadAd(adRequest)
        } catch (e: Exception) {
            e.printStackTrace()
            logd("请求报错 AdMob Insert：" + e.message)
            callback?.onFailed("请求报错 AdMob Insert：" + e.message)
        } catch (er: Error) {
            er.printStackTrace()
            logd("请求报错 AdMob Insert：" + er.message)
            callback?.onFailed("请求报错 AdMob Insert：" + er.message)
        }
    }

    override fun show() {
        interstitialAd?.show()
    }

    override fun resume() {
    }

    override fun pause() {
    }

    override fun destroy() {
    }
}
