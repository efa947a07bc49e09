/*
 * Hand image names and positions as canvas fractions; a null second or center name omits that
 * part.
 */
package app.theme.plugin.clockface

data class PointerData(
    var hourDrawableResName: String,
    var hourX: Float,
    var hourY: Float,
    var minuteDrawableResName: String,
    var minuteX: Float,
    var minuteY: Float,
    var secondDrawableResName: String?,
    var secondX: Float,
    var secondY: Float,
    var centerDrawableResName: String?
)
