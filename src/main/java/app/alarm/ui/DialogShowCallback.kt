/*
 * Forwards a dialog's show event to the callback's onShow; a null callback ignores it.
 */
package app.alarm.ui

import android.content.DialogInterface

class DialogShowCallback(
    private val callback: DialogHelper.Callback?
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        callback?.onShow()
    }
}
