package app.common.ad.sdk.api

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Keeps what an ad reports. */
class RecordingCallback : AdCallback {
    val loaded = mutableListOf<AdInstance?>()
    val failed = mutableListOf<String>()
    var presented = 0
    var clicked = 0
    var dismissed = 0

    override fun onLoaded(ad: AdInstance?) { loaded += ad }
    override fun onFailed(msg: String) { failed += msg }
    override fun onPresent() { presented++ }
    override fun onClick() { clicked++ }
    override fun onDismiss() { dismissed++ }
}

/** Lets the main looper's clock run on, running what falls due. */
fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
