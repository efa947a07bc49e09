/*
 * Reads a string-array resource by id from the shared ResourcesUtils.resources.
 */
package com.android.absbase.utils

internal class GetStringArrayAction(private val resId: Int) : () -> Array<String> {
    override fun invoke() = ResourcesUtils.resources.getStringArray(resId)
}
