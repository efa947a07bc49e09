/*
 * Draws the current theme's ClockDrawable over the whole view with the current time. Each draw
 * schedules the next frame, so the hands move for as long as a dial exists. Without a theme there
 * is no dial, and onDraw draws nothing and stops asking for frames.
 */
package com.raltanix.app.sceneclock.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ThemeManager
import app.theme.plugin.clockface.ClockDrawable
import java.util.Calendar

/** The current theme's dial (gears and hands), drawn anew each frame. */
class AnalogClock2(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var showSeconds = true
    var dial: ClockDrawable? = ThemeManager.currentTheme?.buildDial()
        private set

    fun setShowSeconds(showSeconds: Boolean) {
        this.showSeconds = showSeconds
        // The flag also goes to the dial as its visible property.
        dial?.visible = showSeconds
        invalidate()
    }

    fun onApplyThemeEvent(e: ApplyThemeEvent?) {
        // The event is not read; the dial is rebuilt from whatever theme ThemeManager holds now.
        dial = ThemeManager.currentTheme?.buildDial()
        // A new dial gets the stored flag again.
        dial?.visible = showSeconds
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        dial?.let {
            it.draw(canvas, paint, width, height, Calendar.getInstance())
            postInvalidateOnAnimation()
        }
    }
}
