/*
 * Formats the string resource with the stored arguments, spread as varargs, each time it is
 * invoked.
 */
package com.android.absbase.utils

internal class GetStringWithArgsAction(private val resId: Int, private val formatArgs: Array<out Any>) : () -> String {

    override fun invoke(): String {
        return ResourcesUtils.resources.getString(resId, *formatArgs)
    }

}
