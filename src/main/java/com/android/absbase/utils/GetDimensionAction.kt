/*
 * Reads a dimension resource as a float pixel value, scaled by the current display metrics.
 */
package com.android.absbase.utils

internal class GetDimensionAction(private val resId: Int) : () -> Float {
    override fun invoke() = ResourcesUtils.resources.getDimension(resId)
}
