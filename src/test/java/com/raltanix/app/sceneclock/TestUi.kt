/*
 * Test helpers that drive views under Robolectric and then run the main looper, so work posted by
 * click handlers has finished before a test asserts. tap sends a DOWN and an UP 50 ms apart at the
 * view's centre. idle runs only what is due now, while pass also moves the looper clock forward.
 */
package com.raltanix.app.sceneclock

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A finger's tap on the middle of the view, then the main looper runs what it posted. */
fun tap(view: View) {
    val now = SystemClock.uptimeMillis()
    val x = view.width / 2f
    val y = view.height / 2f
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets the main looper's clock run on by millis, running what falls due. */
fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
