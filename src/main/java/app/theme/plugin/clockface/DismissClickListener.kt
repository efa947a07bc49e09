/*
 * Click handler that dismisses the theme store dialog it was given.
 */
package app.theme.plugin.clockface

import android.view.View

class DismissClickListener(private val dialog: ThemeStoreDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
