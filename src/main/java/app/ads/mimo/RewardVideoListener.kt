/*
 * Logs each Mimo reward video event and forwards load, present, dismiss, failure and video
 * completion to the optional callback. Click, stimulate success, video start and video pause are
 * only logged.
 */
package app.ads.mimo

import app.common.ad.sdk.api.AdCallback
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener
import util.log.Log

class RewardVideoListener(private val callback: AdCallback?) : MimoRewardVideoListener {

    override fun onAdLoaded(count: Int) {
        Log.d(this, "激励视频 onAdLoaded")
        // Reports null as the ad, and RewardVideoAd's wrapper puts itself in its place.
        callback?.onLoaded(null)
    }

    override fun onAdPresent() {
        Log.d(this, "激励视频 onAdPresent")
        callback?.onPresent()
    }

    override fun onAdClick() {
        Log.d(this, "激励视频 onAdClick")
    }

    override fun onAdDismissed() {
        Log.d(this, "激励视频 onAdDismissed")
        callback?.onDismiss()
    }

    override fun onAdFailed(errorCode: String?) {
        Log.d(this, "激励视频 onAdFailed: $errorCode")
        // The message repeats the logged text, including the error code, which may be null.
        callback?.onFailed("激励视频 onAdFailed: $errorCode")
    }

    override fun onStimulateSuccess() {
        Log.d(this, "激励视频 onStimulateSuccess")
    }

    override fun onVideoStart() {
        Log.d(this, "激励视频 onVideoStart")
    }

    override fun onVideoPause() {
        Log.d(this, "激励视频 onVideoPause")
    }

    override fun onVideoComplete() {
        Log.d(this, "激励视频 onVideoComplete")
        callback?.onVideoComplete()
    }
}
