/*
 * Helpers shared by the ui tests: a bare AppCompatActivity that is already set up, the latest
 * shown dialog, and synthetic finger gestures on a CustomNumberPicker. Each gesture is sent at the
 * picker's horizontal centre and followed by idle, so the picker's queued work runs before the
 * caller checks it.
 */
package com.raltanix.app.sceneclock.ui

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.raltanix.app.sceneclock.idle
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

fun appCompatActivity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

private fun touch(picker: CustomNumberPicker, action: Int, y: Float) {
    val now = SystemClock.uptimeMillis()
    picker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, picker.width / 2f, y, 0))
}

/** A finger's tap on the wheel's row that lies rows below (negative: above) the middle one. */
fun tapRow(picker: CustomNumberPicker, rows: Int) {
    // The wheel is treated as three equal rows, with the middle one as row 0. For a 300 px picker,
    // rows = 1 gives y = 100 * 2 + 50 = 250 (the bottom row's centre), and rows = -1 gives 50.
    val rowHeight = picker.height / 3f
    val y = rowHeight * (1 + rows) + rowHeight / 2
    touch(picker, MotionEvent.ACTION_DOWN, y)
    touch(picker, MotionEvent.ACTION_UP, y)
    idle()
}

/** A finger drawn up the wheel by one row and a bit. */
fun dragUpOneRow(picker: CustomNumberPicker) {
    // Starts one pixel above the bottom edge and moves up in two steps, ending a third of the
    // height plus 2 px higher, which is just past one row.
    val start = picker.height - 1f
    touch(picker, MotionEvent.ACTION_DOWN, start)
    touch(picker, MotionEvent.ACTION_MOVE, start - picker.height / 6f)
    touch(picker, MotionEvent.ACTION_MOVE, start - picker.height / 3f - 2)
    touch(picker, MotionEvent.ACTION_UP, start - picker.height / 3f - 2)
    idle()
}
