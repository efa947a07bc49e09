/*
 * Wraps one Mimo SDK ad worker in the shared AdInstance interface, so AdManager can load it as one
 * of its sources.
 */
package app.ads.mimo

import android.view.ViewGroup
import app.common.ad.sdk.api.AdCallback
import app.common.ad.sdk.api.AdInstance
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory
import com.miui.zeus.mimo.sdk.ad.IAdWorker
import com.raltanix.lib.common.app.App
import com.xiaomi.ad.common.pojo.AdType

/**
 * A Mimo ad of one type, shown in the container. preload makes a new SDK worker (recycling the
 * last one) whose events reach the callback through BannerAdListener; show and destroy pass on to
 * the worker.
 */
open class BaseAd(private val adType: AdType) : AdInstance() {

    /**
     * Null until the first preload, and replaced on every later preload.
     */
    private var worker: IAdWorker? = null

    override fun preload(adPosition: String?, container: ViewGroup?, callback: AdCallback?) {
        // The previous worker is recycled before a new one replaces the field, so each instance
        // holds only one worker.
        worker?.recycle()
        worker = AdWorkerFactory.getAdWorker(App.context, container, adPosition, adType).also {
            it.setListener(BannerAdListener(callback, container))
            it.load()
        }
    }

    /**
     * AdManager calls loadAd, so the unit it passes becomes the Mimo ad position.
     */
    override fun loadAd(adUnitId: String?, container: ViewGroup?, callback: AdCallback?) {
        preload(adUnitId, container, callback)
    }

    override fun show() {
        // Does nothing before the first preload.
        worker?.show()
    }

    override fun destroy() {
        worker?.recycle()
    }
}
