/*
 * Wraps text in a SpannableString with every given span covering the whole text.
 */
package util.text

import android.text.SpannableString
import android.text.Spanned

object SpanHelper {

    /** The text with each span laid over its whole length. */
    fun applySpans(text: CharSequence, vararg spans: Any): CharSequence {
        val result = SpannableString(text)
        for (span in spans) {
            // With exclusive-exclusive spans, text inserted later at either end is not covered.
            // Passing the same span object twice sets it once, because setSpan moves an existing
            // span.
            result.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }
}
