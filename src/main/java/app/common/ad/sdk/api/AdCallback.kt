/*
 * Declares the events an ad source reports. AdManager wraps the caller's callback in a new relay
 * for each source it tries.
 */
package app.common.ad.sdk.api

/**
 * What an ad reports while it loads and shows. Every method has an empty body, so a caller
 * overrides only the events it wants.
 */
interface AdCallback {
    fun onRequest() {}
    /**
     * AdManager passes on its own created instance when ad is null.
     */
    fun onLoaded(ad: AdInstance?) {}
    fun onFailed(msg: String) {}
    fun onShow() {}
    fun onPresent() {}
    fun onClick() {}
    fun onDismiss() {}
    fun onVideoComplete() {}
    fun onStimulateSuccess() {}
}
