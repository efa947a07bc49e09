/*
 * Backs an alarm-editing row that shows a delay choice as a text label and lets the user change it
 * from a single-choice dialog. The label and value string arrays loaded in initViews are paired by
 * index, and toDelayLabel and getDelayReminder translate between them in each direction.
 * setDelayReminder records the first label it is given as the baseline, and each dialog pick is
 * compared against that baseline to flag the row as modified.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.alarm.ui.ArrayItemClickListener
import app.alarm.ui.DialogHelper
import com.raltanix.app.sceneclock.R

class AlarmSceneDelaySubview : BaseSetAlarmTitleSubview {

    private var delayTexts: Array<String>? = null

    private var delayValues: IntArray? = null

    /**
     * Label form of the first delay passed to setDelayReminder, compared as text against later
     * dialog picks.
     */
    private var savedDelay: String = ""

    private var hasSavedDelay = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initViews() {
        super.initViews()
        mTvTitle?.setText(R.string.alarm_alert)
        mTvDetail?.setText(R.string.default_alert)
        mIcon?.setImageResource(R.drawable.ic_alert)
        setDetailVisibility(View.VISIBLE)
        delayTexts = context.resources.getStringArray(R.array.alarm_delay_text)
        delayValues = context.resources.getIntArray(R.array.alarm_delay_value)
        setDetailVisibility(View.VISIBLE)

        // Until setDelayReminder runs, the row shows the label paired with the first value.
        val defaultValue = delayValues!!.first().toString()
        mTvDetail?.text = toDelayLabel(defaultValue)
        mContentView?.setOnClickListener {
            val items = delayTexts
            val selectedItemText = mTvDetail?.text.toString()
            val callback = object : DialogHelper.ItemSelectCallback {
                override fun onItemSelected(
                    dialog: DialogInterface,
                    displayText: String
                ) {
                    dialog.dismiss()
                    mTvDetail?.text = displayText
                    // Picking the saved label again clears the modified flag, so changing away and
                    // back counts as unchanged.
                    setCheckModify(displayText != savedDelay)
                }
            }
            // Preselect the current text, falling back to the first item
            var checkedItem = items?.indexOf(selectedItemText)
            if (checkedItem != null && checkedItem == -1) {
                checkedItem = 0
            }
            val builder = AlertDialog.Builder(context)
            builder.setSingleChoiceItems(items, checkedItem as Int, ArrayItemClickListener(items, callback))
            val dialog: Dialog = builder.create()
            dialog.show()
        }
    }

    fun setTitle(title: String) {
        mTvTitle?.text = title
    }

    /**
     * Maps the shown label back through the paired arrays: a label found at index 2 of the texts
     * returns the value at index 2, and a label not in the list returns the first value.
     */
    fun getDelayReminder(): String {
        val delayStr = mTvDetail?.text.toString()
        val selectedPos = delayTexts?.indexOf(delayStr)
        val delay: String = if (selectedPos != null && selectedPos != -1) {
            delayValues?.get(selectedPos).toString()
        } else {
            delayValues!!.first().toString()
        }
        return delay
    }

    fun setDelayReminder(delay: String) {
        // Only the first call sets the baseline; later calls change the shown label without moving
        // it.
        if (!hasSavedDelay) {
            savedDelay = toDelayLabel(delay)
            hasSavedDelay = true
        }
        mTvDetail?.text = toDelayLabel(delay)
    }

    /**
     * Empty input, a non-number such as "abc", or a number absent from the values all yield the
     * first label. Both arrays are dereferenced with !!, so initViews must have loaded them first.
     */
    fun toDelayLabel(value: String): String {
        if (TextUtils.isEmpty(value)) {
            return delayTexts!!.first()
        }
        return try {
            val selectedPos = delayValues?.indexOf(value.toInt())

            if (selectedPos == null || selectedPos == -1) {
                return delayTexts!!.first()
            }

            delayTexts!![selectedPos]
        } catch (e: Exception) {
            e.printStackTrace()

            delayTexts!!.first()
        }

    }
}
