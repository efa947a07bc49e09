/*
 * A titled subview for choosing an early-reminder time. initViews loads matching arrays of display
 * entries and minute values, shows the first value, and opens a single-choice dialog on click. The
 * shown text holds the state: getEarlyReminder maps it back to a value by position, and
 * setEarlyReminder maps a value to text. The first setEarlyReminder call records the baseline
 * text, and picking a different entry in the dialog marks the subview modified.
 */
package com.raltanix.app.sceneclock.alarms.subview

import app.alarm.ui.ArrayItemClickListener
import app.alarm.ui.DialogHelper

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.raltanix.app.sceneclock.R

/**
 * 高级设置
 */
class AlarmSceneAdvanceSubview : BaseSetAlarmTitleSubview {

    /**
     * Set by the first setEarlyReminder call, so later calls leave originalText as the baseline.
     */
    private var initialized = false
    /**
     * Read as parallel arrays with values: index i in one matches index i in the other.
     */
    private var entries: Array<String>? = null
    private var values: IntArray? = null

    /**
     * The display text that a selection is compared with to set the modified flag.
     */
    private var originalText = ""

    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initViews() {
        super.initViews()

        mTvTitle?.setText(R.string.str_advance)
        mTvDetail?.setText(R.string.str_empty)
        mIcon?.setImageResource(R.drawable.vector_drawable_stopwatch_24dp)

        setDetailVisibility(View.VISIBLE)

        entries = context.resources
                .getStringArray(R.array.snooze_entries_array_alarm)
        values = context.resources
                .getIntArray(R.array.snooze_values_array_alarm)
        // Shows the text for the first value until setEarlyReminder is called, so both arrays must
        // be non-empty.
        val defaultValue = values!!.first()
        mTvDetail?.text = toDisplayText(defaultValue.toString())

        mContentView?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val act = context
                val item = entries
                val current = mTvDetail?.text.toString()
                val callback = object : DialogHelper.ItemSelectCallback {
                    override fun onItemSelected(dialog: DialogInterface, displayText: String) {
                        dialog.dismiss()
                        mTvDetail?.text = displayText
                        // Picking the original entry again clears the modified flag.
                        setCheckModify(displayText != originalText)
                    }
                }

                // The current text's position becomes the preselected entry; text that is not
                // found in entries falls back to entry 0.
                var selectItem: Int? = null
                if (item != null) {
                    selectItem = item.indexOf(current)
                }
                if (selectItem != null && selectItem == -1) {
                    selectItem = 0
                }
                val builder = AlertDialog.Builder(act)
                builder.setSingleChoiceItems(item, selectItem as Int,
                        ArrayItemClickListener(item, callback))
                val dialog = builder.create()
                dialog.show()
            }
        })
    }

    /**
     * Looks up the shown text in entries and returns the value at the same index as a string, or
     * the first value if the text matches no entry.
     */
    fun getEarlyReminder(): String {
        val item = entries
        var selectItem: Int? = null
        if (item != null) {
            selectItem = item.indexOf(mTvDetail?.text.toString())
        }
        var ret: String
        if (selectItem != null && selectItem != -1) {
            ret = values?.get(selectItem).toString()
        } else {
            ret = values!!.first().toString()
        }
        return ret
    }

    fun setEarlyReminder(value: String) {
        if (!initialized) {
            originalText = toDisplayText(value)
            initialized = true
        }
        val text = toDisplayText(value)
        mTvDetail?.text = text
    }

    /**
     * 根据总时长(分钟)获取对应时间文字
     * @param rawInput 推迟时间,分钟
     */
    fun toDisplayText(rawInput: String?): String {
        // initViews must have loaded the arrays first. Empty input, a number not in values, or
        // text that is not an integer all give the first entry. For example, if values were [0, 5,
        // 10], the input "10" finds index 2 and returns entries[2].
        if (TextUtils.isEmpty(rawInput)) {
            return entries!!.first()
        }
        try {
            var selectItem: Int? = null
            val input = rawInput!!.toInt()
            val value = values
            if (value != null) {
                selectItem = value.indexOf(input)
            }
            return if (selectItem == null || selectItem == -1) {
                entries!!.first()
            } else {
                entries?.get(selectItem)!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return entries!!.first()
        }

    }


}
