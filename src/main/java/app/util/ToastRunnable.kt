/*
 * Shows message as a short toast from context each time it runs.
 */
package app.util

import android.content.Context
import android.widget.Toast

class ToastRunnable(val context: Context, val message: String) : Runnable {

	override fun run() {
		Toast.makeText(context, message, Toast.LENGTH_SHORT)
		.show()
    }
}
