/*
 * Reward video ad built around a Mimo reward video worker. loadAd creates a worker for the given
 * position, attaches a RewardVideoListener through a wrapping callback, and starts loading. show
 * and destroy act on the stored worker, so they do nothing until loadAd has stored one. Worker
 * exceptions are printed and not rethrown.
 */
package app.ads.mimo

import android.view.ViewGroup
import com.raltanix.lib.common.app.App
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker
import com.xiaomi.ad.common.pojo.AdType
import app.common.ad.sdk.api.AdCallback
import app.common.ad.sdk.api.AdInstance

class RewardVideoAd : AdInstance() {

    /**
     * Assigned only at the end of loadAd, and stays null if the factory call threw.
     */
    private var worker: IRewardVideoAdWorker? = null

    /**
     * Does nothing; all loading happens in loadAd.
     */
    override fun preload(adPosition: String?, container: ViewGroup?, callback: AdCallback?) {
    }

    override fun loadAd(adPosition: String?, container: ViewGroup?, callback: AdCallback?) {
        var worker: IRewardVideoAdWorker? = null
        // Throws NullPointerException on a null position before any worker is created.
        adPosition!!

        // The wrapper forwards present, video completion, failure, dismiss and load. Click and
        // stimulate stop here.
        val adCallback = object: AdCallback {
            override fun onPresent() {
                callback?.onPresent()
            }

            override fun onVideoComplete() {
                callback?.onVideoComplete()
            }

            override fun onClick() {
            }

            override fun onFailed(msg: String) {
                callback?.onFailed(msg)
            }

            override fun onDismiss() {
                callback?.onDismiss()
            }

            override fun onStimulateSuccess() {
            }

            // Replaces the listener's null with this RewardVideoAd, so callers receive the
            // instance they later show.
            override fun onLoaded(ad: AdInstance?) {
                callback?.onLoaded(this@RewardVideoAd)
            }

        }

        try {
            worker = AdWorkerFactory.getRewardVideoAdWorker(
                App.context,
                adPosition,
                AdType.AD_REWARDED_VIDEO
            )

            worker.setListener(RewardVideoListener(adCallback))
            worker.load()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Assigned after the try, so a worker created before setListener or load threw is still
        // kept for show and destroy.
        this.worker = worker
    }

    override fun show() {
        try {
            worker?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun pause() {
    }

    override fun reset() {
    }

    override fun destroy() {
        try {
            worker?.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
