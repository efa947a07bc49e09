/*
 * Forwards a dialog's dismissal to the callback's onDismiss; a null callback ignores it.
 */
package app.alarm.ui

import android.content.DialogInterface

class DialogDismissCallback(
    private val callback: DialogHelper.Callback?
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        callback?.onDismiss()
    }
}
