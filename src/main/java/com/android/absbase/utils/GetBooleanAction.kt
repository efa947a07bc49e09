/*
 * Reads a boolean resource by id from the shared ResourcesUtils.resources.
 */
package com.android.absbase.utils

internal class GetBooleanAction(private val resId: Int) : () -> Boolean {
    override fun invoke() = ResourcesUtils.resources.getBoolean(resId)
}
