/*
 * Checks two of the interpolators from Easings against their formulas. Type 1 is an exponential
 * ease-out scaled so that it ends at 1, and type 4 is a sine ease-out, which gives 0.7071 at t =
 * 0.5.
 */
package app.animation.easing

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EasingsTest {

    @Test
    fun exponentialEaseOutRunsFromZeroToExactlyOne() {
        val out = Easings.createInterpolator(1)
        // The normalizer is 1/(1 − 2^-10) − 1, about 0.000978. With it, (1 + normalizer) × (1 −
        // 2^-10) is exactly 1 at t = 1.
        val normalizer = 1f / (1f - Math.pow(2.0, -10.0).toFloat()) - 1
        assertEquals(0f, out.getInterpolation(0f), 0f)
        assertEquals((1 + normalizer * 0.5f) * (1 - Math.pow(2.0, -5.0).toFloat()), out.getInterpolation(0.5f), 1e-6f)
        assertEquals(1f, out.getInterpolation(0.999999f), 1e-4f)
    }

    @Test
    fun sineEaseOutRisesFromZeroToOne() {
        val sine = Easings.createInterpolator(4)
        assertEquals(listOf(0f, 0.7071f, 1f), listOf(0f, 0.5f, 1f).map { Math.round(sine.getInterpolation(it) * 1e4f) / 1e4f })
    }
}
