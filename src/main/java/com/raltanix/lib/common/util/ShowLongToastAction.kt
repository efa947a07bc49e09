/*
 * Function object that shows message with the duration field, using App.context instead of the
 * passed context.
 */
package com.raltanix.lib.common.util

import android.content.Context
import android.widget.Toast
import com.raltanix.lib.common.app.App

class ShowLongToastAction protected constructor() : (Context) -> Unit {
    var message: String? = null
    var duration: Int = 0

    override operator fun invoke(context: Context) {
        Toast.makeText(App.context, message, duration).show()
    }

}
