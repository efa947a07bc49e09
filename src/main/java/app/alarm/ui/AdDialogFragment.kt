/*
 * Shows a dialog built by an AdDialogListener inside a parent fragment's child fragment manager
 * and relays the dialog's events back to that listener. showIn first clears any fragment under the
 * same tag, then attaches the listener and shows a new instance. onCreateDialog takes the
 * listener's dialog, or the default one, and routes outside touches and back presses to the
 * listener. Each start calls onStart and then onDialogReady, and dismissal calls onHide.
 */
package app.alarm.ui

import android.app.Dialog
import android.app.DialogFragment
import android.app.Fragment
import android.app.FragmentManager
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.util.Log

class AdDialogFragment : DialogFragment() {
    var listener: AdDialogListener? = null

    interface AdDialogListener {
        fun createDialog(fragment: AdDialogFragment): Dialog?
        fun onDialogReady(dialog: Dialog)
        fun onHide()
        fun onBackPressed(): Boolean

        fun onTouchOutside(event: MotionEvent): Boolean

        fun onStart()
    }

    companion object Helper {

        val TAG: String = DialogFragment::class.java.name

        /**
         * Does nothing when the parent's child fragment manager is already destroyed.
         */
        fun showIn(parentFragment: Fragment, dialog: AdDialogListener, tag: String = TAG){
            val fragmentManager: FragmentManager? = parentFragment.childFragmentManager
            if (fragmentManager != null) {
                if(!fragmentManager.isDestroyed) {
                    Log.d(TAG, "取广告")
                    // Any fragment already added under tag is removed first.
                    dismissByTag(fragmentManager, tag)

                    try {
                        var adDialogFragment = AdDialogFragment()
                        adDialogFragment.listener = dialog
                        adDialogFragment.show(fragmentManager, tag)
                    } catch (t: Throwable) {

                    }
                }
            }

        }

        fun dismissByTag(fragmentManager: FragmentManager?, tag:String) {
            fragmentManager?.let {
                val fragment = fragmentManager.findFragmentByTag(tag)
                if (fragment != null) {
                    // commitAllowingStateLoss lets the removal go through even after the host has
                    // saved its state.
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        var dialog = listener?.createDialog(fragment = this) ?: super.onCreateDialog(bundle)

        dialog.window.apply {
            // Returning the listener's answer lets it consume the touch, while false passes the
            // touch on.
            decorView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN && isOutsideDialog(event)) {
                    return@setOnTouchListener listener?.onTouchOutside(event) ?: false
                }
                return@setOnTouchListener false
            }
        }

        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                // Only a back-key press reaches the listener; true consumes it, and a null
                // listener gives false.
                listener?.onBackPressed() ?: false
            } else false
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        listener?.onStart()
        listener?.onDialogReady(dialog)
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        listener?.onHide()
    }

    private fun isOutsideDialog(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val coordinateThreshold = ViewConfiguration.get(activity).scaledWindowTouchSlop
        val decorView = dialog.window.decorView
        // Coordinates are relative to the decor view, and a point counts as outside only beyond
        // its bounds plus the window touch slop. With slop 16 and width 300, x = 310 is inside,
        // while x = 320 or x = -20 is outside.
        return x < -coordinateThreshold.toFloat() || y < -coordinateThreshold.toFloat() || x > coordinateThreshold + decorView.width || y > coordinateThreshold + decorView.height
    }


}
