/*
 * Reads an integer resource by id from the shared ResourcesUtils.resources.
 */
package com.android.absbase.utils

internal class GetIntegerAction(private val resId: Int) : () -> Int {
    override fun invoke() = ResourcesUtils.resources.getInteger(resId)
}
