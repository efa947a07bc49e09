/*
 * Reads the native ad template's colours from resources once, when an instance is built.
 */
package app.ads2

import androidx.core.content.ContextCompat
import com.raltanix.app.sceneclock.R
import com.raltanix.lib.common.app.App

/** The colours a native ad template is drawn in. */
class NativeStyles {
    /**
     * Both colours are fixed at construction, so a later resource change needs a new instance.
     */
    val backgroundColor: Int = ContextCompat.getColor(App.context, R.color.ad_native_background)
    val textColor: Int = ContextCompat.getColor(App.context, R.color.ad_native_text)
}
