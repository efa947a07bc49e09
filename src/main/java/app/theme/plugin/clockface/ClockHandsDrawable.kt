/*
 * Draws hour, minute and optional second hands plus an optional center cap, each placed by
 * PointerData as fractions of the canvas and rotated from the time of day. Images are fetched
 * once, on the first draw, from the theme current at that moment.
 */
package app.theme.plugin.clockface

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import java.util.Calendar

class ClockHandsDrawable(private var data: PointerData, resources: Resources, packageName: String) : ClockDrawable(resources, packageName) {

    private var hourDrawable: Drawable? = null
    private var minuteDrawable: Drawable? = null
    private var secondDrawable: Drawable? = null
    private var centerDrawable: Drawable? = null

    private var loaded = false

    override fun draw(canvas: Canvas, paint: Paint?, width: Int, height: Int, currentTime: Calendar): Boolean {
        // Missing images are never retried, because loaded is set even when a lookup returns null.
        if (!loaded) {
            // 在真正绘制时才把Drawable的资源加载进来
            hourDrawable = loadDrawable(data.hourDrawableResName)
            minuteDrawable = loadDrawable(data.minuteDrawableResName)
            data.secondDrawableResName?.let {
                secondDrawable = loadDrawable(it)
            }
            data.centerDrawableResName?.let {
                centerDrawable = loadDrawable(it)
            }
            loaded = true
        }
        val second = currentTime.get(Calendar.SECOND)
        val minute = currentTime.get(Calendar.MINUTE)
        val hour = currentTime.get(Calendar.HOUR)
        val millisecond = currentTime.get(Calendar.MILLISECOND)

        hourDrawable?.let {
            val x = width * data.hourX
            val y = height * data.hourY
            canvas.save()
            canvas.translate(x, y)
            // The hour angle includes minutes, seconds and milliseconds. At 3:30:00, time is
            // 12,600,000 ms, which is 3.5 of 12 hours, so the hand turns 105 degrees.
            val time = hour * 60 * 60 * 1000L + minute * 60 * 1000L + second * 1000L + millisecond
            val percent = time / 3600000f / 12
            canvas.rotate(percent * 360)
            it.draw(canvas)
            canvas.restore()
        }

        minuteDrawable?.let {
            val x = width * data.minuteX
            val y = height * data.minuteY
            canvas.save()
            canvas.translate(x, y)
            val time = minute * 60 * 1000L + second * 1000L + millisecond
            // The minute hand moves smoothly within the hour; at minute 15, second 0 it turns
            // about 90 degrees.
            val percent = time / 60000.01f / 60
            canvas.rotate(percent * 360)
            it.draw(canvas)
            canvas.restore()
        }

        secondDrawable?.let {
            if (visible) {
                val x = width * data.secondX
                val y = height * data.secondY
                canvas.save()
                canvas.translate(x, y)
                // Uses whole seconds only, so the hand steps once per second; second 15 gives 90
                // degrees. It is skipped while visible is false.
                val time = second
                val percent = time / 60.0f
                canvas.rotate(percent * 360)
                it.draw(canvas)
                canvas.restore()
            }
        }

        centerDrawable?.let {
            // The cap goes at the canvas center rather than a PointerData position, and the canvas
            // is shifted back instead of saved and restored.
            canvas.translate(width*0.5f, height*0.5f)
            it.draw(canvas)
            canvas.translate(-width*0.5f, -height*0.5f)
        }

        return true
    }
}
