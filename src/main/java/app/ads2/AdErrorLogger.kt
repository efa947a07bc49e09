/*
 * Turns an AdMob request error code into a readable debug log line.
 */
package app.ads2

import app.log.logd
import com.google.android.gms.ads.AdRequest

/** Logs an AdMob load error with what its code means. */
object AdErrorLogger {
    fun log(code: Int) {
        // Any code other than the four AdRequest constants is logged as unknown error, and the
        // number is still kept in the line.
        val meaning = when (code) {
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> "internal error"
            AdRequest.ERROR_CODE_INVALID_REQUEST -> "invalid request"
            AdRequest.ERROR_CODE_NETWORK_ERROR -> "network error"
            AdRequest.ERROR_CODE_NO_FILL -> "no fill"
            else -> "unknown error"
        }
        logd("AdMob error $code: $meaning")
    }
}
