/*
 * Reads a dimension resource as whole pixels, truncating the fraction toward zero.
 */
package com.android.absbase.utils

internal class GetDimensionPixelOffsetAction(private val resId: Int) : () -> Int {
    override fun invoke() = ResourcesUtils.resources.getDimensionPixelOffset(resId)
}
