/*
 * Supplies shared Android Interpolator instances and a factory that maps an integer curve family
 * and an in/out/in-out flag to one of them. The polynomial and sine curves are EaseCurve
 * singletons that pick their formula from a fixed id. The decay and elastic curves are separate
 * classes whose shape constants are fixed when they are constructed, so instances can be shared
 * across animations. createInterpolator returns a shared instance when no parameters are needed,
 * and builds a new one only for exponential curves and parameterised elastic curves. Unmatched
 * combinations end at the linear interpolator, while elastic requests other than ease-out throw.
 */
package app.animation.easing

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import app.core.common.util.EasingMath

object Easings {
    /**
     * PI is a public var, but TWO_PI is computed from it once when the object initialises.
     * Assigning PI later changes SINE_WAVE and SINE_OUT, which read PI on every call, but not
     * TWO_PI or the elastic-out curve.
     */
    var PI = 3.141592653589793.toFloat()
    var TWO_PI = PI * 2
        private set

    val LINEAR = LinearInterpolator()
    val DECAY = DecayInterpolator()
    val SINE_WAVE: Interpolator = EaseCurve.SINE_WAVE
    val SINE_OUT: Interpolator = EaseCurve.SINE_OUT
    val QUAD_OUT: Interpolator = EaseCurve.QUAD_OUT
    val QUAD_IN: Interpolator = EaseCurve.QUAD_IN
    val QUAD_IN_OUT: Interpolator = EaseCurve.QUAD_IN_OUT
    val CUBIC_OUT: Interpolator = EaseCurve.CUBIC_OUT
    val CUBIC_IN: Interpolator = EaseCurve.CUBIC_IN
    val CUBIC_IN_OUT: Interpolator = EaseCurve.CUBIC_IN_OUT
    val QUART_OUT: Interpolator = EaseCurve.QUART_OUT
    val QUART_IN: Interpolator = EaseCurve.QUART_IN
    val QUART_IN_OUT: Interpolator = EaseCurve.QUART_IN_OUT
    /**
     * With damping 0.25 and amplitude 0.25, the constructor scales amplitude to 0.25 * 2^1.25 ≈
     * 0.59 and then floors it at 1, so the phase is asin(1) / 2π = 0.25.
     */
    val ELASTIC_OUT = ElasticOutInterpolator(0.25f, 0.25f)

    /**
     * Matches type against the EaseTypeDef families, and easeType defaults to OUT (0). Each branch
     * returns directly. A family whose inner when finds no match falls through to LINEAR at the
     * end, so TYPE_CUBIC with easeType 5 yields LINEAR rather than an error.
     */
    fun createInterpolator(type: Int, easeType: Int = 0, params: FloatArray? = null): Interpolator {
        when (type) {
            EaseTypeDef.TYPE_EXPO -> {
                // params[0], when present, becomes the amplitude, but ElasticInterpolator ignores
                // it for any easeType except OUT and keeps 10.
                return if (params != null && params.size > 0) ElasticInterpolator(easeType, params[0]) else ElasticInterpolator(easeType, 10.0f)
            }
            EaseTypeDef.TYPE_DECAY -> {
                return DECAY
            }
            EaseTypeDef.TYPE_CUBIC -> {
                when (easeType) {
                    EaseTypeDef.OUT -> return CUBIC_OUT
                    EaseTypeDef.IN -> return CUBIC_IN
                    EaseTypeDef.IN_OUT -> return CUBIC_IN_OUT
                }
            }
            EaseTypeDef.TYPE_QUART -> {
                when (easeType) {
                    EaseTypeDef.OUT -> return QUART_OUT
                    EaseTypeDef.IN -> return QUART_IN
                    EaseTypeDef.IN_OUT -> return QUART_IN_OUT
                }
            }
            EaseTypeDef.TYPE_QUAD -> {
                when (easeType) {
                    EaseTypeDef.OUT -> return QUAD_OUT
                    EaseTypeDef.IN -> return QUAD_IN
                    EaseTypeDef.IN_OUT -> return QUAD_IN_OUT
                }
            }
            EaseTypeDef.TYPE_SINE_WAVE -> {
                return SINE_WAVE
            }
            EaseTypeDef.TYPE_SINE -> {
                return SINE_OUT
            }
            EaseTypeDef.TYPE_ELASTIC -> {
                when (easeType) {
                    EaseTypeDef.OUT -> {
                        // No params gives the shared ELASTIC_OUT. Otherwise the first two entries
                        // are damping and amplitude, and a shorter array throws.
                        if (params == null) {
                            return ELASTIC_OUT
                        }
                        if (params.size < 2) {
                            throw RuntimeException("Elastic Interpolator only supports EaseOut now.")
                        }
                        return ElasticOutInterpolator(params[0], params[1])
                    }
                    EaseTypeDef.IN -> {
                        throw RuntimeException("Elastic Interpolator only supports EaseOut now.")
                    }
                    EaseTypeDef.IN_OUT -> {
                        throw RuntimeException("Elastic Interpolator only supports EaseOut now.")
                    }
                }
            }
        }
        return LINEAR
    }

    /**
     * All instances share the companion's curve and normalizer, so an instance holds no state of
     * its own.
     */
    class DecayInterpolator : Interpolator {

        override fun getInterpolation(input: Float): Float {
            return curve.compute(input)
        }

        private class DecayCurve {
            /**
             * Piecewise over s = 8x. Below 1 it is s - (1 - e^-s), which is 0 at s 0 and reaches
             * e^-1, the value INV_E holds, at s 1. From there it is INV_E + (1 - INV_E)(1 -
             * e^(1-s)), which also starts at INV_E, so the pieces join. At x 1 (s 8) the raw value
             * is about 0.36788 + 0.63212 * 0.99909 ≈ 0.99942.
             */
            fun compute(x: Float): Float {
                var y: Float
                val scaledTime = DECAY_SCALE * x
                if (scaledTime < 1.0f) {
                    y = scaledTime - (1.0f - Math.exp((-scaledTime).toDouble()).toFloat())
                } else {
                    y = 1.0f - Math.exp((1.0f - scaledTime).toDouble()).toFloat()
                    y = INV_E + (1.0f - INV_E) * y
                }
                // Inputs are not clamped, so x above 1 gives values slightly above 1, up to about
                // 1.00058.
                y *= normalizer
                return y
            }
        }

        companion object {
            private val INV_E = 0.36787945f

            private val curve = DecayCurve()
            /**
             * Starts at 1 so that the init call below reads the raw curve; init then stores its
             * reciprocal, about 1.00058, making compute(1) equal 1.
             */
            private var normalizer: Float = 1.0f

            private val DECAY_SCALE = 8.0f

            /**
             * Companion properties initialise in source order, and compute reads curve, INV_E,
             * DECAY_SCALE and normalizer, so this block must come after all of them.
             */
            init {
                normalizer = 1.0f / curve.compute(1.0f)
            }
        }
    }

    /**
     * Exponential ease in which amplitude scales the exponent. Only OUT stores the given amplitude
     * and a normalizer; the other modes keep amplitude 10.
     */
    private class ElasticInterpolator(easeType: Int, amplitude: Float) : Interpolator {

        private val easeType: Int
        private var amplitude = 10.0f
        private var normalizer: Float = 0.toFloat()

        init {
            this.easeType = easeType
            if (easeType == EaseTypeDef.OUT) {
                this.amplitude = amplitude
                // maxAmplitude = 1 / (1 - 2^-10) = 1024/1023 ≈ 1.00098, so normalizer ≈ 0.00098, a
                // small factor that the OUT formula multiplies by input.
                val maxAmplitude = 1.0f / (1.0f - Math.pow(2.0, -10.0).toFloat())
                this.normalizer = maxAmplitude - 1
            }
        }

        override fun getInterpolation(input: Float): Float {
            // Inputs at or beyond either end are pinned to exactly 0 and 1, so the formulas below
            // only see the open interval.
            if (input <= 0) {
                return 0f
            } else if (input >= 1) {
                return 1f
            } else {
                when (easeType) {
                    EaseTypeDef.OUT -> {
                        val result: Float
                        val correction = EasingMath.compute(10, amplitude, input, amplitude)
                        result = (1 + normalizer * input) * (1 - Math.pow(2.0, (-correction * input).toDouble()).toFloat())
                        return result
                    }

                    // 2^(amplitude * (input - 1)): with amplitude 10, input 0.5 gives 2^-5 =
                    // 0.03125.
                    EaseTypeDef.IN -> return Math.pow(2.0, (input * amplitude - amplitude).toDouble()).toFloat()

                    EaseTypeDef.IN_OUT -> {
                        // Input is doubled so each half runs the IN curve over 0..1 and is scaled
                        // by 0.5. The second half mirrors the first about (0.5, 0.5): input 0.75
                        // gives 1 - 0.5 * 2^-5 ≈ 0.984.
                        val x = input * 2.0f
                        return if (x < 1) {
                            0.5f * Math.pow(2.0, (x * amplitude - amplitude).toDouble()).toFloat()
                        } else {
                            1 - 0.5f * Math.pow(2.0, (amplitude - x * amplitude).toDouble()).toFloat()
                        }
                    }
                    else -> return input
                }
            }
        }
    }

    /**
     * Damped sine that overshoots 1 and settles. damping is the oscillation period in input units,
     * amplitude sets the swing, and phase shifts the sine so the curve starts at 0.
     */
    class ElasticOutInterpolator(damping: Float, amplitude: Float) : Interpolator {
        private var damping: Float = 0.toFloat()
        private var amplitude: Float = 0.toFloat()
        private var phase: Float = 0.toFloat()

        init {
            this.damping = Math.max(0.0f, Math.min(damping, 1.0f))
            // Amplitude is scaled by 2^(5 * damping) and floored at 1, which keeps 1 / amplitude
            // inside asin's domain on the next line.
            this.amplitude = Math.max(1f, amplitude * Math.pow(2.0, 10.0 * this.damping.toDouble() * 0.5).toFloat())
            // At input 0 the sine term is sin(-asin(1 / amplitude)) = -1 / amplitude. Multiplied
            // by amplitude this gives -1, and adding 1 gives 0.
            this.phase = (java.lang.Math.asin((1 / this.amplitude).toDouble())).toFloat() / Easings.TWO_PI
        }

        override fun getInterpolation(input: Float): Float {
            if (input <= 0) {
                return 0f
            } else if (input >= 1) {
                return 1f
            } else {
                // The envelope 2^(-10 * input) shrinks the swing to about 0.001 of amplitude by
                // input 1.
                return (Math.sin(((input / this.damping - this.phase) * TWO_PI).toDouble()) * (Math.pow(2.0, (-10 * input).toDouble()) * this.amplitude) + 1.0).toFloat()
            }
        }
    }

    /**
     * OUT is 0, the default easeType of createInterpolator. The TYPE_ values select a curve family
     * and are separate from EaseCurve's private ids.
     */
    internal object EaseTypeDef {
        const val IN = 1
        const val IN_OUT = 2
        const val OUT = 0

        const val TYPE_CUBIC = 6
        const val TYPE_DECAY = 2
        const val TYPE_ELASTIC = 8
        const val TYPE_EXPO = 1
        const val TYPE_QUAD = 5
        const val TYPE_QUART = 7
        const val TYPE_SINE = 4
        const val TYPE_SINE_WAVE = 3
    }

    /**
     * One class that branches on its fixed id on every call. The companion exposes one shared
     * instance per id, and an id outside that list throws.
     */
    private class EaseCurve internal constructor(private val type: Int) : Interpolator {

        override fun getInterpolation(input: Float): Float {
            val result: Float
            when (type) {
                ID_CUBIC -> result = input * input * input
                ID_CUBIC_IN_OUT -> {
                    val x = input * 2.0f
                    // Input 0.25 gives x 0.5 and 0.125 * 0.5 = 0.0625. Input 0.75 gives x 1.5 and
                    // (2 - 0.125) * 0.5 = 0.9375, mirroring the first half about (0.5, 0.5).
                    result = (if (x < 1.0f) x * x * x else 2f - (2f - x) * (2f - x) * (2f - x)) * 0.5f
                    return result
                }
                ID_CUBIC_OUT -> {
                    val x = 1f - input
                    result = 1f - x * x * x
                    return result
                }

                // One full sine period moved into 0..1. It starts and ends at 0.5, peaks at 1 at
                // input 0.25 and dips to 0 at input 0.75, so it does not end at 1.
                ID_SINE_WAVE -> result = Math.sin((PI * 2 * input).toDouble()).toFloat() * 0.5f + 0.5f

                // A quarter sine wave: 0 at input 0, fast at first and slowing to 1 at input 1.
                ID_SINE_OUT -> result = Math.sin((PI * 0.5f * input).toDouble()).toFloat()

                ID_QUAD_IN -> result = input * input

                ID_QUAD_IN_OUT -> {
                    val x = input * 2.0f
                    result = (if (x < 1.0f) x * x else 2f - (2f - x) * (2f - x)) * 0.5f
                    return result
                }


                ID_QUAD_OUT -> {
                    val x = 1f - input
                    result = 1f - x * x
                    return result
                }

                // ID_QUART backs QUART_IN and gives input^4, computed as a squared square.
                ID_QUART -> {
                    val x = input * input
                    result = x * x
                    return result
                }

                ID_QUART_IN_OUT -> {
                    val x = input * 2.0f
                    result = (if (x < 1.0f) {
                        val square = x * x
                        square * square
                    } else {
                        val rest = 2f - x
                        val square = rest * rest
                        2f - square * square
                    }) * 0.5f
                    return result
                }

                ID_QUART_OUT -> {
                    // Mirror of QUART_IN: 1 - (1 - input)^4, so input 0.5 gives 1 - 0.0625 =
                    // 0.9375.
                    val x = 1f - input
                    val square = x * x
                    result = 1f - square * square
                    return result
                }

                else -> throw NullPointerException()
            }
            return result
        }

        companion object {
            private val ID_CUBIC = 0
            private val ID_CUBIC_IN_OUT = 1
            private val ID_CUBIC_OUT = 2
            private val ID_SINE_OUT = 3
            private val ID_SINE_WAVE = 4
            private val ID_QUAD_IN = 5
            private val ID_QUAD_IN_OUT = 6
            private val ID_QUAD_OUT = 7
            private val ID_QUART = 8
            private val ID_QUART_IN_OUT = 9
            private val ID_QUART_OUT = 10

            /**
             * Easings' public fields point at these instances, so each curve exists once.
             */
            val QUART_IN = EaseCurve(ID_QUART)

            val CUBIC_IN = EaseCurve(ID_CUBIC)

            val CUBIC_IN_OUT = EaseCurve(ID_CUBIC_IN_OUT)

            val CUBIC_OUT = EaseCurve(ID_CUBIC_OUT)

            val SINE_OUT = EaseCurve(ID_SINE_OUT)

            val SINE_WAVE = EaseCurve(ID_SINE_WAVE)

            val QUAD_IN = EaseCurve(ID_QUAD_IN)

            val QUAD_IN_OUT = EaseCurve(ID_QUAD_IN_OUT)

            val QUAD_OUT = EaseCurve(ID_QUAD_OUT)

            val QUART_IN_OUT = EaseCurve(ID_QUART_IN_OUT)

            val QUART_OUT = EaseCurve(ID_QUART_OUT)
        }
    }
}
