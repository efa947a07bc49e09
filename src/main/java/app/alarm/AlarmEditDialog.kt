/*
 * Shows a dialog for picking an alarm's time, label and weekdays, and reports the choice through
 * AlarmEditConfirmListener. showEditDialog stores the fragment, alarm and listener in one shared
 * spec object and then asks AdDialogFragment to show it under a fixed tag. The spec's createDialog
 * later reads those stored fields to fill the form. Because the spec is a single object-level
 * instance, a second call replaces the values of the first. dismissDialog closes the dialog by the
 * same tag.
 */
package app.alarm

import android.app.Dialog
import android.app.Fragment
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import app.alarm.ui.AdDialogFragment
import app.util.DensityUtils
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.data.Weekdays
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.ui.DaysView
import com.raltanix.app.sceneclock.ui.TimeSelector

import java.util.Calendar

object AlarmEditDialog {
    fun dismissDialog(fragment: Fragment) {
        // Finds the dialog by TAG, the same tag showEditDialog passes to showIn.
        AdDialogFragment.dismissByTag(fragment.childFragmentManager, TAG)
    }

    fun showEditDialog(fragment: Fragment, alarm: Alarm?, listener: AlarmEditConfirmListener) {
        // These three fields must be set before showIn, since createDialog reads them when it
        // builds the dialog.
        editDialogSpec.alarm = alarm
        editDialogSpec.fragment = fragment
        editDialogSpec.listener = listener
        AdDialogFragment.showIn(fragment, editDialogSpec, TAG)
    }

    private const val TAG = "AlarmEditDialog"

    /**
     * Every call shares this one spec, so it only ever holds the latest request.
     */
    private val editDialogSpec = AlarmEditDialogSpec()

    private class AlarmEditDialogSpec : AdDialogFragment.AdDialogListener {

        var fragment: Fragment? = null
        var listener: AlarmEditConfirmListener? = null
        var alarm: Alarm? = null

        private object NoOpDayClickListener : DaysView.OnDayClickListener {
            override fun onDayClick(dayIndex: Int, checked: Boolean) {}
        }

        private class DismissClickListener(private val dialog: AdDialogFragment) :
            View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }
        }

        override fun onTouchOutside(event: MotionEvent) = false

        override fun createDialog(dialogFragment: AdDialogFragment): Dialog {
            val hour: Int
            val minute: Int
            val label: String
            val bits: Int
            // Without an alarm, the form starts at the current hour and minute, with an empty
            // label and no weekday bits set.
            if (alarm == null) {
                bits = 0
                val calendar = Calendar.getInstance()
                hour = calendar.get(Calendar.HOUR_OF_DAY)
                minute = calendar.get(Calendar.MINUTE)
                label = ""
            } else {
                hour = alarm!!.hour
                minute = alarm!!.minute
                label = alarm!!.label
                bits = alarm!!.weekdays.coded
            }
            // Falls back to the dialog fragment itself when no fragment was stored; host's
            // activity supplies the context for the builder and the inflater.
            val host = fragment ?: dialogFragment
            val accentColor = dialogFragment.resources.getColor(R.color.light_blue)
            val hintColor = Color.parseColor("#80000000")
            val builder = AlertDialog.Builder(host.activity)
            val view = LayoutInflater.from(host.activity).inflate(R.layout.dialog_alarm_edit, null)
            val editText = view.findViewById<EditText>(R.id.et_content)
            val timeSelector = view.findViewById<TimeSelector>(R.id.view_time_selector)
            val daysView = view.findViewById<DaysView>(R.id.days_view)
            val saveView = view.findViewById<TextView>(R.id.tv_ok)
            view.findViewById<View>(R.id.tv_cancel).setOnClickListener(DismissClickListener(dialogFragment))
            // At click time, reads the selector's time, the text and the checked weekdays, passes
            // them to the listener, then dismisses; with a null listener it only dismisses.
            saveView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val content = editText.text.toString()
                    val weekdays = daysView.weekdays
                    listener?.onConfirm(timeSelector.getHour(), timeSelector.getMinute(), content, weekdays)
                    dialogFragment.dismiss()
                }
            })
            daysView.setOnDayClickListener(NoOpDayClickListener)
            saveView.setTextColor(accentColor)
            val selectDayWrapper = Color.parseColor("#33000000")
            timeSelector.setPickerValues(accentColor, selectDayWrapper)
            // The label and its text and hint colors are applied only when a label exists; a new
            // alarm keeps the layout's defaults.
            if (!TextUtils.isEmpty(label)) {
                editText.setText(label)
                editText.setSelection(label.length)
                editText.setTextColor(accentColor)
                editText.setHintTextColor(hintColor)
            }
            daysView.setColors(accentColor, Color.WHITE, hintColor)
            // Gets alarm.weekdays.coded, or 0 for a new alarm, so no day starts checked.
            daysView.setDaysOfWeekBits(bits)
            daysView.setTextSize(16f)
            timeSelector.applyTime(hour, minute)
            return builder.setView(view).create()
        }

        override fun onStart() {}

        override fun onDialogReady(dialog: Dialog) {
            dialog.window?.run {
                val attributes = attributes
                // A 312 dp width is converted to pixels; assigning the attributes back is what
                // makes the window apply it.
                attributes.width = DensityUtils.dp2px(312f)
                this.attributes = attributes
            }
        }

        override fun onBackPressed() = false

        override fun onHide() {}
    }

    interface AlarmEditConfirmListener {
        fun onConfirm(hour: Int, min: Int, label: String, weekdays: Weekdays)
    }

}
