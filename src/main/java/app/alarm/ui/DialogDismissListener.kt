/*
 * Relays dismissal to callback.onDismiss, ignoring the dialog argument, which may be null.
 */
package app.alarm.ui

import android.content.DialogInterface

class DialogDismissListener(private val callback: DialogHelper.Callback?) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        callback?.onDismiss()
    }
}
