/*
 * Logs each Mimo banner event and forwards it to the optional AdCallback. Once an ad loads or
 * presents, it also makes the optional container visible. The failure message gets an onAdFailed
 * prefix. No event here hides the container again, not even dismiss or failure.
 */
package app.ads.mimo

import android.view.View
import android.view.ViewGroup
import app.common.ad.sdk.api.AdCallback
import com.miui.zeus.mimo.sdk.listener.MimoAdListener
import util.log.Log

class BannerAdListener(val callback: AdCallback?, val container: ViewGroup?)
    : MimoAdListener {

    override fun onStimulateSuccess() {
        Log.d(this, "onStimulateSuccess")
        callback?.onStimulateSuccess()
    }

    override fun onAdLoaded(count: Int) {
        Log.d(this, "onAdLoaded")
        // Passes null as the ad, so callers cannot get the ad instance from this event.
        callback?.onLoaded(null)
        container?.visibility = View.VISIBLE
    }

    override fun onAdPresent() {
        Log.d(this, "onAdPresent")
        callback?.onPresent()
        container?.visibility = View.VISIBLE
    }

    override fun onAdClick() {
        Log.d(this, "onAdClick")
        callback?.onClick()
    }

    override fun onAdDismissed() {
        Log.d(this, "onAdDismissed")
        callback?.onDismiss()
    }

    override fun onAdFailed(err: String?) {
        Log.d(this, "onAdFailed $err")
        callback?.onFailed("onAdFailed $err")
    }
}
