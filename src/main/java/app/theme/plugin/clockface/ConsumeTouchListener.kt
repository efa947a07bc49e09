/*
 * Swallows every touch by reporting it handled, so it goes no further.
 */
package app.theme.plugin.clockface

import android.view.MotionEvent
import android.view.View

object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
