/*
 * Wrapper whose run just calls the wrapped runnable's run, on whatever thread runs it.
 */
package app.util.thread

/** Runs the given runnable; posted to the main thread's handler, it runs there. */
class MainThreadRunnable(private val runnable: Runnable) : Runnable {
    override fun run() = runnable.run()
}
