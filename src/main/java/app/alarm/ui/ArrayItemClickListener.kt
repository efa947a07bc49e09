/*
 * Turns a clicked list index into the matching string and hands it to the item-select callback;
 * null items skip the callback.
 */
package app.alarm.ui

import android.content.DialogInterface

class ArrayItemClickListener(
    private val items: Array<out String>?,
    private val listener: DialogHelper.ItemSelectCallback
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, index: Int) {
        items?.let {
            listener.onItemSelected(di, it[index])
        }
    }
}
