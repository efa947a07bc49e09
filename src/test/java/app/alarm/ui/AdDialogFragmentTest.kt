/*
 * Checks that AdDialogFragment.showIn shows the dialog its listener creates and passes back
 * presses and outside touches to that listener. The listener's answer decides whether the dialog
 * stays. A second showIn under the same tag hides the first dialog before showing its own.
 */
package app.alarm.ui

import android.app.Dialog
import android.app.Fragment
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import com.raltanix.app.sceneclock.idle
import com.raltanix.app.sceneclock.ui.appCompatActivity
import com.raltanix.app.sceneclock.ui.latestDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdDialogFragmentTest {

    /**
     * Records each callback in the order it arrives. keepOnBack is what onBackPressed returns:
     * true keeps the dialog open in the test below, and false lets it close.
     */
    private class Listener(private val keepOnBack: Boolean) : AdDialogFragment.AdDialogListener {
        val events = mutableListOf<String>()
        override fun createDialog(fragment: AdDialogFragment) = Dialog(fragment.activity)
        override fun onDialogReady(dialog: Dialog) { events += "ready" }
        override fun onHide() { events += "hide" }
        override fun onBackPressed(): Boolean { events += "back"; return keepOnBack }
        override fun onTouchOutside(event: MotionEvent): Boolean { events += "outside"; return true }
        override fun onStart() { events += "start" }
    }

    /**
     * Sends a full back press, key down then key up, and runs pending main-thread work so its
     * effect is visible.
     */
    private fun back(dialog: Dialog) {
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    @Test
    fun hostsTheListenersDialogAndReplacesAnEarlierOneUnderTheSameTag() {
        val activity = appCompatActivity()
        val host = Fragment()
        // The host fragment is committed at once with commitNow, so showIn can use it straight
        // away.
        activity.fragmentManager.beginTransaction().add(host, "host").commitNow()

        val first = Listener(keepOnBack = true)
        AdDialogFragment.showIn(host, first, "form")
        idle()
        val firstDialog = latestDialog()
        back(firstDialog)
        val now = SystemClock.uptimeMillis()
        // A down event far outside the window counts as a touch outside. The listener returns true
        // and the dialog stays.
        firstDialog.window!!.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -500f, -500f, 0))
        assertTrue(firstDialog.isShowing)
        assertEquals(listOf("start", "ready", "back", "outside"), first.events)

        val second = Listener(keepOnBack = false)
        // This call uses the same tag, form, as the first one. The first dialog is hidden, its
        // listener gets hide, and the second dialog is shown.
        AdDialogFragment.showIn(host, second, "form")
        idle()
        assertFalse(firstDialog.isShowing)
        assertEquals("hide", first.events.last())
        val secondDialog = latestDialog()
        assertTrue(secondDialog.isShowing)
        back(secondDialog)
        assertFalse(secondDialog.isShowing)
        assertEquals(listOf("start", "ready", "back", "hide"), second.events)
    }
}
