/*
 * Backs an alarm-editing row that holds a list of early reminders, edited through a recycler view
 * with add, remove and item-click actions. The reminder text and value arrays are paired by index;
 * reminderList holds the display texts and is kept in step with the recycler view by hand on every
 * change. setEarlyRemind parses a comma-separated string of values into texts, and
 * buildEarlyRemind turns the texts back into such a string. After each edit the rebuilt string is
 * compared with the first string loaded to set the modified flag.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import app.alarm.ui.ArrayItemClickListener
import app.alarm.ui.DialogHelper
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.scene.CustomRecyclerView
import android.util.Log

class AlarmSceneNotificationSubview : BaseSetAlarmTitleSubview {

    private val TAG = AlarmSceneNotificationSubview::class.java.simpleName

    private var reminderTexts: Array<String>? = null

    private var reminderValues: IntArray? = null

    /**
     * Display texts in the same order as the recycler items; each edit updates both so that
     * positions match.
     */
    private var reminderList: MutableList<String>? = null

    private var recyclerView: CustomRecyclerView? = null

    /**
     * Raw string from the first setEarlyRemind call, compared by string equality, so the same
     * values in a different order count as modified.
     */
    private var savedRemind = ""

    private var hasSavedRemind = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initViews() {
        super.initViews()

        mTvTitle?.setText(resources.getString(R.string.sub_view_title_scene_notification))
        mTvDetail?.visibility = View.GONE
        mIcon?.setImageResource(R.drawable.ic_notification)

        // The recycler layout is inflated into mListContent first, since rv_custom can only be
        // found after that.
        mListContent?.layoutResource = R.layout.header_custom_recycler_view
        mListContent?.inflate()
        recyclerView = findViewById(R.id.rv_custom)
        recyclerView?.setAddBtnText(R.string.alarm_add_notification)

        reminderTexts = context.resources.getStringArray(R.array.alarm_earlyremind_text)
        reminderValues = context.resources.getIntArray(R.array.alarm_earlyremind_value)
        reminderList = mutableListOf()
        // Starts with one entry, the first reminder text, so the list is not empty before
        // setEarlyRemind runs.
        reminderTexts?.let {
            reminderList?.add(it[0])
        }
        reminderList?.let {
            recyclerView?.setData(it)
        }
        recyclerView?.setOptionListener(object : CustomRecyclerView.OptionListener {
            override fun onAddClick() {
                val items = reminderTexts
                val callback = object : DialogHelper.ItemSelectCallback {
                    override fun onItemSelected(
                        dialog: DialogInterface,
                        displayText: String
                    ) {
                        reminderList?.add(displayText)
                        recyclerView?.addItem(displayText)
                        dialog.dismiss()
                        setCheckModify(buildEarlyRemind() != savedRemind)
                    }
                }
                // Unless a reminder text is empty, indexOf("") returns -1 and the add dialog
                // preselects the first item.
                var checkedItem = items?.indexOf("")
                if (checkedItem != null && checkedItem == -1) {
                    checkedItem = 0
                }
                val builder = AlertDialog.Builder(context)
                builder.setSingleChoiceItems(items, checkedItem as Int, ArrayItemClickListener(items, callback))
                val dialog: Dialog = builder.create()
                dialog.show()
            }

            override fun onRemoveClick(pos: Int) {
                reminderList?.removeAt(pos)
                recyclerView?.removeItem(pos)
                setCheckModify(buildEarlyRemind() != savedRemind)
            }

            override fun onItemClick(pos: Int) {
                reminderList?: return
                val items = reminderTexts
                val selectedItemText = reminderList!![pos]
                val callback = object : DialogHelper.ItemSelectCallback {
                    override fun onItemSelected(
                        dialog: DialogInterface,
                        displayText: String
                    ) {
                        // Removing then inserting at pos replaces the entry in place, keeping the
                        // order of values in the built string.
                        reminderList?.removeAt(pos)
                        reminderList?.add(pos, displayText)
                        recyclerView?.replaceItem(pos, displayText)
                        dialog.dismiss()
                        setCheckModify(buildEarlyRemind() != savedRemind)
                    }
                }
                var checkedItem = items?.indexOf(selectedItemText)
                if (checkedItem != null && checkedItem == -1) {
                    checkedItem = 0
                }
                val builder = AlertDialog.Builder(context)
                builder.setSingleChoiceItems(items, checkedItem as Int, ArrayItemClickListener(items, callback))
                val dialog: Dialog = builder.create()
                dialog.show()
            }
        })
    }

    /**
     * Looks the value up in the values array and appends the paired text to reminderList only; an
     * unknown value is skipped, and the caller must push the list to the recycler view.
     */
    fun addReminderByValue(value: Int) {
        var selectedPos = reminderValues?.indexOf(value)
        if (selectedPos == null || selectedPos == -1) {
            return
        }

        val reminderText = reminderTexts?.get(selectedPos)
        if (reminderText != null) {
            reminderList?.add(reminderText)
        }
    }

    /**
     * Joins the values paired with each listed text with commas; if the list holds the texts at
     * indexes 0 and 2, the result is values[0], a comma and values[2]. A text absent from the
     * array leaves an empty segment, so with values[0] = 5 a known text followed by an unknown one
     * gives "5,".
     */
    fun buildEarlyRemind(): String {
        val earlyRemindBuilder = StringBuilder()
        reminderList?.forEachIndexed { index, reminderRawStr ->
            if (index != 0) {
                earlyRemindBuilder.append(",")
            }
            reminderValues?.let {
                var selectedPos = reminderTexts?.indexOf(reminderRawStr)
                if (selectedPos != null && selectedPos != -1) {
                    earlyRemindBuilder.append(it[selectedPos])
                }
            }
        }
        Log.d(TAG, "earlyReminder = ${earlyRemindBuilder.toString()}")
        return earlyRemindBuilder.toString()
    }

    fun getEarlyRemind(): String {
        return buildEarlyRemind()
    }

    fun setEarlyRemind(earlyRemind: String) {
        // The baseline is the first value loaded, and it is taken only once.
        if (!hasSavedRemind) {
            savedRemind = earlyRemind
            hasSavedRemind = true
        }

        // The list is cleared before parsing, so the new string replaces rather than extends the
        // current reminders.
        reminderList?.clear()
        // An empty string shows an empty list and stops here.
        if (TextUtils.isEmpty(earlyRemind)) {
            reminderList?.let {
                recyclerView?.setData(it)
                return
            }
        }
        val explodedEarlyRemind = earlyRemind.split(",")
        if (explodedEarlyRemind.isNotEmpty()) {
            for (index in explodedEarlyRemind.indices) {
                // A piece that is not a number, such as "x", ends parsing early; the pieces before
                // it stay in reminderList but setData below is not reached, so the recycler view
                // keeps its previous items.
                try {
                    addReminderByValue(explodedEarlyRemind[index].toInt())
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }
        } else {
            try {
                addReminderByValue(earlyRemind.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        // The recycler view is refreshed once, after all values are added.
        reminderList?.let {
            recyclerView?.setData(it)
        }
    }

    fun setAddBtnTextColor(@ColorInt colorInt: Int?) {
        recyclerView?.setAddBtnTextColor(colorInt)
    }
}
