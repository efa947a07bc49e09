/*
 * Resolves resId through the given context and passes the text to ToastUtils.showMessage, so resId
 * must name an existing string.
 */
package com.raltanix.lib.common.util

import android.content.Context
import extension.util.ToastUtils

class ToastResIdAction protected constructor() : (Context) -> Unit {
    var resId: Int = 0

    override operator fun invoke(context: Context) {
        val msg = context.getString(resId)
        ToastUtils.showMessage(context, msg)
    }
}
