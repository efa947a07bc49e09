/*
 * Relays a dialog's show event to callback.onShow when a callback is set.
 */
package app.alarm.ui

import android.content.DialogInterface

class DialogShowListener(private val callback: DialogHelper.Callback?) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        callback?.onShow()
    }
}
