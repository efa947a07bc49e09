/*
 * Reads a colour attribute from a context's theme. It returns a plain ARGB int, and black when the
 * attribute is absent or does not resolve to a colour.
 */
package lib.clock.core.ui

import android.content.Context
import android.graphics.Color
import android.util.TypedValue

object ThemeColors {

    /** The colour that the context's theme gives attr; black when the attribute is not a colour. */
    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        // With resolveRefs set to true, a reference such as ?attr or @color is followed until a
        // final value is reached.
        val found = context.theme.resolveAttribute(attr, value, true)
        // Only the colour int types qualify. An attribute pointing at a colour-state-list file or
        // a drawable resolves to another type and gives black.
        return if (found && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            value.data
        } else Color.BLACK
    }
}
