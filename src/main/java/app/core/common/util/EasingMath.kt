/*
 * Pure arithmetic: base 2, amplitude 3 and scale 6 give 2 × 3 / 6 = 1; a scale of 0 yields
 * infinity or NaN, not an exception.
 */
package app.core.common.util

object EasingMath {
    /** The exponent of an exponential ease: base scaled by amplitude against its reference scale. */
    fun compute(base: Int, amplitude: Float, input: Float, scale: Float): Float = base * amplitude / scale
}
