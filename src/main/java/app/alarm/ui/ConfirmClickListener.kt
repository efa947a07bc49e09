/*
 * Passes the three current Ref.IntRef values to onConfirm when clicked, then dismisses the dialog.
 */
package app.alarm.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class ConfirmClickListener(
    private val callback: DialogHelper.Callback?,
    private val firstValue: Ref.IntRef,
    private val secondValue: Ref.IntRef,
    private val thirdValue: Ref.IntRef,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Values are read at click time, so the latest updates made to the refs are what gets
        // confirmed.
        callback?.onConfirm(
            firstValue.element,
            secondValue.element,
            thirdValue.element
        )
        dialog.dismiss()
    }
}
