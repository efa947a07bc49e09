/*
 * Hands touches on the view it is attached to straight to the dialog's pager, so swipes there page
 * it.
 */
package app.theme.plugin.clockface

import android.view.MotionEvent
import android.view.View

class PagerTouchListener(private val dialog: ThemeStoreDialog) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return dialog.viewPager!!.onTouchEvent(event)
    }
}
