/*
 * Shows a short toast from Kotlin or, through @JvmStatic, from Java as a static call.
 */
package extension.util

import android.content.Context
import android.widget.Toast

object ToastUtils {

    /** Shows [message] in a short toast. */
    @JvmStatic
    fun showMessage(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
