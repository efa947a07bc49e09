/*
 * Runs once as a pre-draw listener on a DaysView's tree observer. It removes itself first, then
 * sizes every day button to the narrowest one's width in both dimensions and cancels that one
 * frame. The observer passed in must be the one it was registered on.
 */
package lib.clock.core.ui.view

import android.view.ViewTreeObserver
import com.raltanix.app.sceneclock.ui.DaysView

/**
 * Before the row is first drawn, makes every day button a square as wide as the narrowest one, so
 * the circle behind a chosen day is round; then stops listening.
 */
class DaysPreDrawListener(private val daysView: DaysView, private val observer: ViewTreeObserver) :
    ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Once the row is in a window its first observer is merged into the window's one.
        (if (observer.isAlive) observer else daysView.viewTreeObserver).removeOnPreDrawListener(this)
        // dayButtons must not be empty, because minOf throws on an empty list. For widths 120, 118
        // and 124, size is 118, so every button becomes 118×118.
        val size = daysView.dayButtons.minOf { it.width }
        // A zero width means layout has not given sizes yet. The buttons are left unchanged and
        // the frame is allowed to draw.
        if (size <= 0) return true
        for (button in daysView.dayButtons) {
            // Assigning layoutParams again, not just mutating them, requests a new layout with the
            // square sizes.
            button.layoutParams = button.layoutParams.apply {
                width = size
                height = size
            }
        }
        // This frame is skipped; the next one draws the square buttons.
        return false
    }
}
