/*
 * Reads an integer-array resource by id from the shared ResourcesUtils.resources.
 */
package com.android.absbase.utils

internal class GetIntArrayAction(private val resId: Int) : () -> IntArray {
    override fun invoke() = ResourcesUtils.resources.getIntArray(resId)
}
