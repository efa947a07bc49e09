/*
 * Copies a text to the clipboard and, after a one-second pause, dismisses the given recommendation
 * dialog. It is invoked as a suspend function, so the caller's coroutine is held for that second.
 */
package com.raltanix.lib.recommend

import android.app.Activity
import app.lib.common.base.util.clipboard.copyToClipboard
import app.lib.common.dialog.RecommendDialog
import com.raltanix.lib.common.app.App
import org.jetbrains.anko.runOnUiThread
import kotlinx.coroutines.delay

/**
 * Holds the dialog, the activity used for the clipboard, and the text to copy, all fixed at
 * construction.
 */
class RecommendDialogCopyAndDismiss(val dialog: RecommendDialog, val activity: Activity, val text: String) {

    // Copies the text, waits a second, then closes the dialog on the UI thread.
    suspend operator fun invoke() {
        copyToClipboard(activity, text)
        // delay suspends without blocking the thread. A cancelled coroutine stops here, and the
        // dialog is then never dismissed.
        delay(1000)
        // Dismissal goes through runOnUiThread, since code after the suspending delay may not run
        // on the main thread.
        App.context.runOnUiThread { dialog.dismiss() }

    }
}
