/*
 * Confirms the choice held in a shared selection index and closes the dialog.
 */
package app.alarm.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class ItemSelectClickListener(
    private val selectedIndex: Ref.IntRef,
    private val callback: DialogHelper.Callback?,
    private val items: List<DialogHelper.Item>,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        // -1 means no item is selected, so the dialog closes without calling onConfirm.
        if (selectedIndex.element != -1)
            callback?.onConfirm(items[selectedIndex.element].packageName(), items[selectedIndex.element].label(), items[selectedIndex.element].icon())
        dialog.dismiss()
    }
}
