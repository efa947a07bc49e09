/*
 * Shows message as a short toast through App.context, ignoring the context argument.
 */
package com.raltanix.lib.common.util

import android.content.Context
import android.widget.Toast
import com.raltanix.lib.common.app.App

class ShowToastAction(val message: String) : (Context) -> Unit {
    override fun invoke(context: Context) {
        Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show()
    }
}
