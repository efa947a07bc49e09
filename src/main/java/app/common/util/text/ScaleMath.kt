/*
 * Arithmetic for placing scaled content: size 100, scale 1.5, space 200 and fraction 0.5 give (200
 * - 150) × 0.5 = 25.
 */
package app.common.util.text

object ScaleMath {

    /**
     * Offset that places content of size [size], scaled by [scale], in [space]: [fraction] 0 is the
     * start, 0.5 the centre, 1 the end. Negative when the scaled content overflows.
     */
    @JvmStatic
    fun scaledOffset(size: Int, scale: Float, space: Int, fraction: Float): Float {
        return (space - size * scale) * fraction
    }
}
