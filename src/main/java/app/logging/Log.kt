/*
 * Logs a throwable at error level, with its message and stack trace, under the tag SceneClock.
 */
package app.logging

/** Writes caught exceptions to the Android log. */
object Log {

    private const val TAG = "SceneClock"

    @JvmStatic
    fun logException(e: Throwable) {
        android.util.Log.e(TAG, e.message, e)
    }
}
