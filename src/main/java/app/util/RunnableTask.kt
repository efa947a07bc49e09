/*
 * Runs a Runnable once on a thread picked by threadMode. Mode 0 runs it inline, 1 runs inline only
 * on the main looper with zero delay and otherwise posts through HandlerHolder, 2 posts it delayed
 * on the main handler, 3 uses a one-thread scheduler; other modes drop it.
 */
package app.util

import android.os.Looper
import app.util.thread.HandlerHolder
import app.util.thread.MainThreadRunnable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

abstract class RunnableTask(val delayMillis: Long, val threadMode: Int) : Runnable {

	companion object {

		class DelayedRunnable(private val runnable: Runnable?, delay: Long, mode: Int,
		                      delayMillis: Long, threadMode: Int) : RunnableTask(delayMillis, threadMode) {
			override fun run() {
				if (runnable != null)
					runnable.run()
			}
		}

		fun schedule(runnable: Runnable?, delayMillis: Long, threadMode: Int) {
			val task = DelayedRunnable(runnable, delayMillis, threadMode, delayMillis, threadMode)

			val delay = task.delayMillis
			if (task.threadMode == 0) //현재 스레드 그대로 실행.(메인 or 아닌 스레드)
				// Mode 0 ignores delayMillis.
				task.run()
			else if (task.threadMode == 1) { //메인 스레드에서 실행
				if (Looper.getMainLooper() == Looper.myLooper() && delay == 0L)
					task.run()
				else
					HandlerHolder.post(task, delay)
			} else if (task.threadMode == 2) //메인 핸들러로 지연 실행
				HandlerHolder.handler.postDelayed(MainThreadRunnable(task), delay)
			else if (task.threadMode == 3) { //백그라운드 스레드에서 실행
				val scheduler = Executors.newScheduledThreadPool(1)
				scheduler.schedule(task, delay, TimeUnit.MILLISECONDS)
				// Delayed tasks already scheduled still run after shutdown, after which the pool's
				// thread ends.
				scheduler.shutdown()
			}
		}
	}
}
