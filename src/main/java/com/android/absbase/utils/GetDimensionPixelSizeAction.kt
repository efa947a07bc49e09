/*
 * Reads a dimension resource as whole pixels, rounded, and at least one pixel when nonzero.
 */
package com.android.absbase.utils

internal class GetDimensionPixelSizeAction(private val resId: Int) : () -> Int {
    override fun invoke() = ResourcesUtils.resources.getDimensionPixelSize(resId)
}
