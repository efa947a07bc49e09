/*
 * Converts dp and sp to pixels and reads the screen size.
 */
package app.util

import android.content.Context
import android.content.res.Resources

/** Sizes in pixels of the device's display. */
object DensityUtils {

    /**
     * Uses the system display metrics, not a context's, and rounds by adding 0.5 before
     * truncating: 10 dp at density 2.625 gives 26.25 + 0.5, so 26.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** A text size in sp as pixels, after the user's font scale. */
    @JvmStatic
    fun toScaledSize(context: Context, sp: Int): Int =
        (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
