/*
 * Shows a number as the text of a TextView and, when asked, changes it with a two-stage flip about
 * the horizontal axis. The first half turns the old number edge-on. The new text is set while the
 * view is edge-on and cannot be seen, and the second half turns it back flat. Every call first
 * cancels any flip that is still running, so calls may come in any order.
 */
package com.raltanix.app.sceneclock.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A number (the bedside clock's hour or minute) that flips over about its horizontal axis when it changes. */
class FlipNumbersView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    /**
     * Shows [value]; with [animate] the old number flips away and the new one flips in.
     * [twoDigits] pads a one-digit value with a zero ("07").
     */
    fun go(value: Int, animate: Boolean, twoDigits: Boolean) {
        // Formats the value. With twoDigits, 7 becomes "07" and 12 stays "12". Without it, 7 stays
        // "7".
        val number = if (twoDigits) "%02d".format(value) else value.toString()
        // Cancelling stops a pending withEndAction from running later and writing an older number
        // over this one.
        animate().cancel()
        // Comparing the formatted text means setting the same number again never flips. Resetting
        // rotationX straightens a view that a cancelled flip left tilted.
        if (!animate || number == text.toString()) {
            rotationX = 0f
            text = number
            return
        }
        // Turns to -90° (edge-on), swaps the text, jumps to 90° (the other edge) and turns back to
        // 0°. This takes two FLIP_DURATION halves, 300 ms in all.
        animate().rotationX(-90f).setDuration(FLIP_DURATION).withEndAction {
            text = number
            rotationX = 90f
            animate().rotationX(0f).setDuration(FLIP_DURATION)
        }
    }

    companion object {
        /**
         * Milliseconds for each half of the flip.
         */
        private const val FLIP_DURATION = 150L
    }
}
