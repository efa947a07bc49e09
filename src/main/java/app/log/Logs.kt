/*
 * Debug logging for the ad code through util.log.Log, always under the tag ads.
 */
package app.log

import util.log.Log

/** Debug log of the ad code, under the tag "ads". */
fun logd(msg: String) {
    Log.d("ads", msg)
}
