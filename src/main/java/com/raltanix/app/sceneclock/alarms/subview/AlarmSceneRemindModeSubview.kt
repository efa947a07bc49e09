/*
 * Shows the alarm's reminder mode as a tappable row and converts between mode numbers and their
 * display names. Names and numeric values come from two resource arrays read as parallel lists, so
 * the same index pairs a name with its value. Tapping opens a single-choice dialog, and picking an
 * item writes its name into the detail text. The row is flagged modified when that name differs
 * from the baseline text recorded by the first setReminderMode call. getReminderMode maps the
 * displayed name back to its value.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.alarm.ui.ArrayItemClickListener
import app.alarm.ui.DialogHelper
import com.raltanix.app.sceneclock.R

class AlarmSceneRemindModeSubview : BaseSetAlarmTitleSubview {

    private var initialized = false
    private var originalText = ""

    private var modeNames: Array<String>? = null
    private var modeValues: IntArray? = null


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun initViews() {
        super.initViews()
        mTvTitle?.setText(R.string.remind_mode)
        mTvDetail?.text = "choose remind mode"
        mIcon?.setImageResource(R.drawable.ic_remind_mode)
        setDetailVisibility(View.VISIBLE)

        modeNames = context.resources.getStringArray(R.array.remindModes)
        modeValues = context.resources.getIntArray(R.array.remindModeValue)

        setDetailVisibility(View.VISIBLE)

        // Until setReminderMode runs, the row shows the name paired with the largest value; an
        // empty value array makes maxOrNull return null and the !! throws.
        val mode: Int = modeValues!!.maxOrNull()!!

        mTvDetail?.text =  modeToText(mode)

        mContentView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val items = modeNames

                val callback: DialogHelper.ItemSelectCallback = object : DialogHelper.ItemSelectCallback {
                    override fun onItemSelected(di: DialogInterface, displayText: String) {
                        di.dismiss()
                        mTvDetail?.setText(displayText)
                        setCheckModify(displayText != originalText)
                    }
                }

                // Preselects the name currently shown, or the first item when that name is not in
                // the list.
                var selectedIndex = items?.indexOf(mTvDetail?.text.toString())
                if( selectedIndex == -1)
                    selectedIndex = 0

                val builder = AlertDialog.Builder(context)
                builder.setSingleChoiceItems(items, selectedIndex as Int, ArrayItemClickListener(items, callback))
                val dialog: Dialog = builder.create()
                dialog.show()
            }

        })
    }

    fun getReminderMode(): Int {
       val name = mTvDetail?.text.toString()
        val idx: Int? = modeNames?.indexOf(name)
        // For values [0, 1, 2], text equal to the name at index 1 yields 1, unmatched text yields
        // the largest value 2, and null arrays yield 0.
        val mode: Int? = if (idx != null && idx != -1) {
            modeValues?.get(idx)
        } else {
            modeValues?.maxOrNull()
        }
        return mode ?: 0
    }

    fun setReminderMode(mode: Int) {
        if (!initialized) {
            originalText = modeToText(mode)
            initialized = true
        }
        mTvDetail?.setText(modeToText(mode))
    }


    /**
     * An unknown mode maps to the name of the largest value, the default mode.
     */
    private fun modeToText(mode: Int): String {
        try {
            val idx: Int? = modeValues?.indexOf(mode)
            if (idx == null || idx == -1) {
                return modeNames!![modeValues!!.indexOf(modeValues!!.max())]
            } else {
                return modeNames?.get(idx)!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any exception this returns the alphabetically greatest name, not the one paired
            // with the largest value.
            return modeNames!!.max()
        }
    }
}
