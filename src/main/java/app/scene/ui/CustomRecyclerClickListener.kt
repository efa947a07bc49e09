/*
 * Click handler for a CustomRecyclerView's add button; with no option listener set, a click does
 * nothing.
 */
package app.scene.ui

import android.view.View
import com.raltanix.app.sceneclock.scene.CustomRecyclerView

/** The add button of a CustomRecyclerView: asks its option listener for a new row. */
class CustomRecyclerClickListener(private val view: CustomRecyclerView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.optionListener?.onAddClick()
    }
}
