/*
 * Stacks a clock face in order: background image, rotating children, overlay image, then the
 * hands. The background and overlay images are fetched from the current theme on the first draw.
 */
package app.theme.plugin.clockface

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import java.util.Calendar

class CompositeClockDrawable(resources: Resources, packageName: String) : ClockDrawable(resources, packageName) {

    var backgroundResName: String? = null
    var overlayResName: String? = null
    var children: Array<RotatingDrawable>? = null
    var handsDrawable: ClockHandsDrawable? = null

    private var loaded = false
    private var background: Drawable? = null
    private var overlay: Drawable? = null

    // 可见性只传递给指针
    override var visible: Boolean
        get() = super.visible
        set(visible) {
            // Visibility goes only to the hands, where it hides the second hand.
            handsDrawable?.visible = visible
        }

    override fun draw(canvas: Canvas, paint: Paint?, width: Int, height: Int, currentTime: Calendar): Boolean {
        if (!loaded) {
            backgroundResName?.let {
                background = loadDrawable(it)
            }
            overlayResName?.let {
                overlay = loadDrawable(it)
            }
            loaded = true
        }

        var drawn = false

        background?.let {
            val centerX = width/2
            val centerY = height/2
            // Centers the background on the canvas by moving the origin to its middle and back
            // again.
            canvas.translate(centerX.toFloat(), centerY.toFloat())
            it.draw(canvas)
            canvas.translate(-centerX.toFloat(), -centerY.toFloat())
        }

        children?.forEach {
            // The result is true if at least one child drew. Background, overlay and hands do not
            // count, so with no children it returns false.
            val childrenDrawn = it.draw(canvas, paint, width, height, currentTime)
            if (childrenDrawn) {
                drawn = true
            }
        }

        overlay?.let {
            val centerX = width/2
            val centerY = height/2
            canvas.translate(centerX.toFloat(), centerY.toFloat())
            it.draw(canvas)
            canvas.translate(-centerX.toFloat(), -centerY.toFloat())
        }

        handsDrawable?.let {
            // Hands are drawn last so they sit above the overlay.
            it.draw(canvas, paint, width, height, currentTime)
        }

        return drawn
    }
}
