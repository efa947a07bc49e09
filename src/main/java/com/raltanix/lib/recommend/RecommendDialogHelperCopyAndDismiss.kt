/*
 * Copies a text and, one second later, dismisses whatever dialog RecommendDialogHelper.mDialog
 * holds at that moment. It works like the dialog-bound variant but without holding a dialog
 * reference.
 */
package com.raltanix.lib.recommend

import android.app.Activity
import app.lib.common.base.util.clipboard.copyToClipboard
import app.lib.common.dialog.RecommendDialogHelper
import com.raltanix.lib.common.app.App
import org.jetbrains.anko.runOnUiThread
import kotlinx.coroutines.delay

/**
 * Holds only the activity and the text. The dialog is found through the helper's shared field.
 */
class RecommendDialogHelperCopyAndDismiss(val activity: Activity, val text: String) {

    // Copies the text, waits a second, then closes the helper's dialog on the UI thread.
    suspend operator fun invoke() {
        // Copies first, so the text reaches the clipboard even if the coroutine is cancelled
        // during the delay.
        copyToClipboard(activity, text)
        delay(1000)
        // mDialog is read after the delay, so whichever dialog it holds then is dismissed; null
        // does nothing.
        App.context.runOnUiThread { RecommendDialogHelper.mDialog?.dismiss() }
    }
}
