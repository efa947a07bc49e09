/*
 * Draws one theme image at a fractional canvas position, turning it on each draw by spinning
 * through a full circle or swinging between two angles. The angle and the bounce speed persist
 * between draws.
 */
package app.theme.plugin.clockface

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import java.util.Calendar

class RotatingDrawable(
    private var resName: String,
    private var x: Float,
    private var y: Float,  // 0~1范围，表示绘制位置占画布大小的百分比
    private var speed: Int, // 每次绘制旋转的角度，为0时按毫秒往返摆动
    private var startAngle: Int,
    private var endAngle: Int,
    resources: Resources,
    packageName: String
) : ClockDrawable(resources, packageName) {

    /**
     * Fetched at construction, so the theme must already be current; a null image makes every draw
     * return false.
     */
    private var drawable: Drawable? = loadDrawable(resName)

    private var angle = 0f

    override fun draw(canvas: Canvas, paint: Paint?, width: Int, height: Int, currentTime: Calendar): Boolean {
        if (drawable == null) return false
        val millisecond = currentTime.get(Calendar.MILLISECOND)
        val totalAngle = endAngle - startAngle
        // A 360-degree range spins: the angle grows by speed per draw and wraps. With 0 to 360 at
        // speed 6, it exceeds 360 on the 61st draw and resets to 0.
        if (totalAngle == 360) {

            angle += speed

            if (angle < startAngle) {
                angle = endAngle.toFloat()
            } else if (angle > endAngle) {
                angle = startAngle.toFloat()
            }

        } else {
            if (speed == 0) {
                // Speed 0 ties the angle to the clock. With -30 to 30, it goes from -30 at 0 ms to
                // 30 at 500 ms and back, passing 0 at 250 and 750 ms.
                val remain = millisecond - 500
                if (remain < 0) {
                    val percent = totalAngle * millisecond * 1.0f / 500
                    angle = startAngle + percent
                } else {
                    val percent = totalAngle * remain * 1.0f / 500
                    angle = endAngle - percent
                }
            } else {

                angle += speed

                if (angle > endAngle) {
                    angle = endAngle.toFloat()
                    // Speed reverses at either limit, so the image bounces between the two angles.
                    speed = -speed
                } else if (angle < startAngle) {
                    angle = startAngle.toFloat()
                    speed = -speed
                }
            }
        }

        val translateX = width * x
        val translateY = height * y
        canvas.save()
        canvas.translate(translateX, translateY)
        canvas.rotate(angle)
        drawable!!.draw(canvas)
        canvas.restore()
        return true
    }

}
