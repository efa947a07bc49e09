/*
 * Posts runnables to the main thread after a delay; each read of handler builds a new Handler on
 * the main looper.
 */
package app.util.thread

import android.os.Handler
import android.os.Looper

/** The main thread's handler. */
object HandlerHolder {

    val handler: Handler
        get() = Handler(Looper.getMainLooper())

    fun post(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }
}
