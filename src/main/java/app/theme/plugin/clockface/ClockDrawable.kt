/*
 * Base for clock face layers; images come from whichever theme ThemeManager has current.
 */
package app.theme.plugin.clockface

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import app.theme.plugin.ThemeManager
import java.util.Calendar

abstract class ClockDrawable(resources: Resources, packageName: String) {
    abstract fun draw(canvas: Canvas, paint: Paint?, width: Int, height: Int, currentTime: Calendar): Boolean

    open var visible = true

    fun loadDrawable(resName: String): Drawable? {
        var drawable: Drawable? = ThemeManager.currentTheme?.getDrawable(resName)
        if (drawable != null) {
            val halfWidth = drawable.intrinsicWidth / 2
            val halfHeight = drawable.intrinsicHeight / 2
            // Bounds are centered on the origin, so callers translate to the pivot and rotation
            // turns the image about its center. For example, a 40×200 image gets (-20, -100, 20,
            // 100).
            drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight)
        }
        return drawable
    }
}
