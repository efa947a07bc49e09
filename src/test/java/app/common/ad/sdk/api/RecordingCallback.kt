/*
 * Records every AdCallback event for later assertions: loaded ads and failure messages as ordered
 * lists, and present, click, dismiss and video-complete as counts.
 */
package app.common.ad.sdk.api


/** Keeps what an ad reports. */
class RecordingCallback : AdCallback {
    val loaded = mutableListOf<AdInstance?>()
    val failed = mutableListOf<String>()
    var presented = 0
    var clicked = 0
    var dismissed = 0
    var completed = 0

    override fun onLoaded(ad: AdInstance?) { loaded += ad }
    override fun onFailed(msg: String) { failed += msg }
    override fun onPresent() { presented++ }
    override fun onClick() { clicked++ }
    override fun onDismiss() { dismissed++ }
    override fun onVideoComplete() { completed++ }
}
