/*
 * Builds the app's dialogs: time and date pickers that report through Callback, a custom-layout
 * alert, a three-button discard prompt, and an adapter for choosing an app from a list.
 * currentDialog and currentView are shared state that AlarmDialogListener sets when it builds a
 * dialog and reads back in its back-press and touch handlers. AppListLoader fills Item objects,
 * AppListAdapter binds them through AppViewHolder, and a click on an icon marks one item selected
 * and rebinds the whole list. The picker dialogs get their width only after show().
 */
package app.alarm.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.raltanix.lib.common.app.App
import app.calendar.model.CalendarDate
import app.util.DensityUtils
import app.util.RunnableTask
import app.util.ToastRunnable
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.ui.DaySelector
import com.raltanix.app.sceneclock.ui.TimeSelector
import com.android.absbase.utils.ResourcesUtils
import java.util.Calendar

@SuppressLint("StaticFieldLeak")
object DialogHelper {

    /**
     * Holds the last dialog built by AlarmDialogListener.createDialog; nothing here clears it when
     * that dialog closes.
     */
    var currentDialog: Dialog? = null
    var currentView: View? = null

    /**
     * What onConfirm receives depends on the caller: showTimePicker passes hour then minute, and
     * showDatePicker passes a single Calendar.
     */
    interface Callback {
        fun onConfirm(vararg result: Any?)
        fun onDismiss()
        fun onShow()
    }

    fun showTimePicker(
        context: Context,
        targetCalendar: Calendar?,
        callback: Callback?
    ) {
        // A null target opens the picker at the current time.
        val calendar = targetCalendar ?: Calendar.getInstance()

        val accentColor = ResourcesUtils.getColorSafe(R.color.colorAccent)

        val dialogBuilder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null)
        val timePicker = view.findViewById<TimeSelector>(R.id.time_selector)
        timePicker.applyTime(
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE)
        )
        timePicker.setPickerValues(accentColor, Color.parseColor("#aa000000"))

        dialogBuilder.setView(view)

        val dialog = dialogBuilder.create()

        view.findViewById<View>(R.id.dialog_done_btn).setOnClickListener {
            // Done reports the picker values and then dismisses, so onDismiss follows onConfirm;
            // onDismiss also fires when the dialog closes any other way, without onConfirm.
            callback?.onConfirm(timePicker.getHour(), timePicker.getMinute())
            dialog.dismiss()
        }

        dialog.setOnDismissListener { callback?.onDismiss() }
        dialog.setOnShowListener { callback?.onShow() }
        dialog.show()

        // The width is set after show() on the shown window's attributes; a null window keeps the
        // default width.
        val window = dialog.window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = DensityUtils.dp2px(312f)
            window.attributes = layoutParams
        }
    }

    fun showDatePicker(
        context: Context,
        targetCalendar: Calendar?,
        callback: Callback?
    ) {
        val accentColor = ResourcesUtils.getColorSafe(R.color.colorAccent)

        val dialogBuilder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null)
        val datePicker = view.findViewById<DaySelector>(R.id.day_selector)
        // A null target opens the picker at today.
        datePicker.setTime(targetCalendar ?: Calendar.getInstance())
        datePicker.setPickerValues(accentColor, Color.parseColor("#aa000000"))

        dialogBuilder.setView(view)

        val dialog = dialogBuilder.create()

        view.findViewById<View>(R.id.dialog_done_btn).setOnClickListener {
            // The result is built through CalendarDate and its calendar is passed on, not the
            // Calendar given as targetCalendar.
            val date = CalendarDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDay())
            callback?.onConfirm(date.calendar)
            dialog.dismiss()
        }

        dialog.setOnDismissListener { callback?.onDismiss() }
        dialog.setOnShowListener { callback?.onShow() }
        dialog.show()

        // Same sizing step as in showTimePicker.
        val window = dialog.window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = DensityUtils.dp2px(312f)
            window.attributes = layoutParams
        }
    }

    fun showAlert(
        context: Context,
        message: String,
        title: Int = R.string.title_discard_alarm,
        positiveText: Int = R.string.btn_confirm,
        negativeText: Int = R.string.btn_cancel,
        positiveListener: View.OnClickListener? = null,
        negativeListener: View.OnClickListener? = null
    ) {
        // The dialog is shown before setContentView so that its window takes the standard_dialog
        // layout; every view lookup below is null-safe because window may be null.
        val dialog = AlertDialog.Builder(context).create()
        dialog.show()
        val window = dialog.window
        window?.setContentView(R.layout.standard_dialog)

        val titleView = window?.findViewById<TextView>(R.id.alertTitle)
        val messageView = window?.findViewById<TextView>(R.id.message)
        val negativeButton = window?.findViewById<TextView>(R.id.button2)
        val positiveButton = window?.findViewById<TextView>(R.id.button1)

        titleView?.setText(title)
        messageView?.setText(message)
        // The negative button starts hidden and appears only when a negativeListener is given;
        // otherwise negativeText is ignored.
        negativeButton?.visibility = View.GONE
        positiveButton?.setText(positiveText)
        positiveButton?.setOnClickListener {
            // The caller's listener runs before dismiss, and the dialog closes even when
            // positiveListener is null.
            positiveListener?.onClick(it)
            dialog.dismiss()
        }

        if (negativeListener != null) {
            negativeButton?.visibility = View.VISIBLE
            negativeButton?.setText(negativeText)
            negativeButton?.setOnClickListener {
                negativeListener.onClick(it)
                dialog.dismiss()
            }
        } else {
            negativeButton?.visibility = View.GONE
        }
    }

    /**
     * Asks before closing a changed form: discardText runs onDiscard, continueText only closes
     * this question, okText runs onOk. Each button closes the question first.
     */
    fun showConfirmDialog(
        context: Context,
        message: String,
        discardText: Int,
        continueText: Int,
        okText: Int,
        onOk: View.OnClickListener?,
        onDiscard: View.OnClickListener?
    ) {
        // Buttons are registered with null listeners and their click handlers replaced after
        // show(), because getButton only returns them once the dialog exists; the neutral button
        // keeps AlertDialog's default click, which closes the dialog.
        val dialog = AlertDialog.Builder(context).setMessage(message)
            .setNegativeButton(discardText, null)
            .setNeutralButton(continueText, null)
            .setPositiveButton(okText, null)
            .show()
        for ((button, action) in listOf(DialogInterface.BUTTON_POSITIVE to onOk, DialogInterface.BUTTON_NEGATIVE to onDiscard)) {
            dialog.getButton(button).setOnClickListener {
                dialog.dismiss()
                action?.onClick(it)
            }
        }
    }

    fun updateToggleBackgrounds(
        state: Int,
        enabledButton: TextView,
        disabledButton: TextView
    ) {
        // State 1 highlights enabledButton, 0 highlights disabledButton, and -1 outlines both; any
        // other value leaves both backgrounds as they were.
        when (state) {
            1 -> {
                enabledButton.setBackgroundResource(R.drawable.round_bg_blue_selected)
                disabledButton.setBackgroundResource(R.drawable.round_bg_gray_outline)
            }
            0 -> {
                enabledButton.setBackgroundResource(R.drawable.round_bg_gray_outline)
                disabledButton.setBackgroundResource(R.drawable.round_bg_blue_selected)
            }
            -1 -> {
                enabledButton.setBackgroundResource(R.drawable.round_bg_gray_outline)
                disabledButton.setBackgroundResource(R.drawable.round_bg_gray_outline)
            }
        }
    }

    class AppListAdapter(
        private val context: Context,
        items: MutableList<Item>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Keeps the very list object the caller passed, so AppListLoader's items and this adapter
         * share the same entries and flags.
         */
        private val items: MutableList<Item> = items
        var listener: SelectionListener? = null

        /**
         * Declares no members; the click handler below casts it to AppListLoader.Selection to
         * reach the loader's shared state.
         */
        interface SelectionListener

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_app_select_dialog, viewGroup, false)
            return AppViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = viewHolder as AppViewHolder
            val item = items[position]
            holder.icon()?.setImageDrawable(item.icon())
            // Unselected rows use INVISIBLE rather than GONE, so the check mark keeps its space in
            // the row.
            if (item.isSelected) {
                holder.check()?.visibility = View.VISIBLE
            } else {
                holder.check()?.visibility = View.INVISIBLE
            }
            holder.labelView?.text = item.label()
            // Only the icon reacts to clicks, and position is the value captured when this row was
            // bound.
            holder.icon()?.setOnClickListener {
                // Only an AppListLoader.Selection works as the listener here, because of the cast
                // below; a null listener makes the click do nothing.
                listener?.let { current ->
                    val selection = current as AppListLoader.Selection
                    val text = position.toString()
                    val appContext = App.context
                    // Schedules a toast showing the clicked position, for example "3" for the
                    // fourth row.
                    RunnableTask.schedule(ToastRunnable(appContext, text), 0L, 1)
                    val loader = selection.loader
                    // selectedIndex holds the chosen index. The full rebind below refreshes every
                    // check mark, not just the clicked row's.
                    loader.selectedIndex.element = position
                    // Only the clicked entry stays selected
                    loader.items.forEachIndexed { index, entry ->
                        entry.isSelected = index == position
                    }
                    // After a click on position 2 of four entries the flags read false, false,
                    // true, false, and selectedIndex holds 2.
                    selection.adapter.notifyDataSetChanged()
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * Looks up its three child views once, at creation; a missing id leaves that field null, and
     * binding skips it through safe calls.
     */
    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var iconView: ImageView? = null
        private var checkView: ImageView? = null
        var labelView: TextView? = null

        init {
            iconView = itemView.findViewById(R.id.app_icon)
            checkView = itemView.findViewById(R.id.check)
            labelView = itemView.findViewById(R.id.app_label)
        }

        fun icon(): ImageView? = iconView
        fun check(): ImageView? = checkView
    }

    /**
     * packageName, label and icon are fixed once the item is built and are read through the
     * getters; only isSelected changes, from the adapter's click handler.
     */
    class Item(
        private var packageName: String,
        private var label: String,
        private var icon: Drawable,
        var isSelected: Boolean
    ) {
        fun packageName(): String = packageName
        fun icon(): Drawable = icon
        fun label(): String = label
    }

    interface ItemSelectCallback {
        fun onItemSelected(dialog: DialogInterface, which: String)
    }
}
