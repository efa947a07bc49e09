/*
 * Reads a resource's text as a CharSequence, keeping any styling spans that getString would drop.
 */
package com.android.absbase.utils

internal class GetTextAction(private val resId: Int) : () -> CharSequence {

    override fun invoke() = ResourcesUtils.resources.getText(resId)

}
