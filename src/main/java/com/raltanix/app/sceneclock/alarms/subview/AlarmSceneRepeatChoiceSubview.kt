/*
 * Shows the alarm's repeat choice as a tappable row whose options come from a string array
 * expected to hold at least five entries. Entry 2 is a custom option whose text is rebuilt as a
 * prefix plus the weekday name of the start date, which onStartDateChanged keeps in calendar.
 * Picking an option in the dialog writes its text into the detail view, sets weekdays from the
 * option's index, and flags the row modified against the baseline text from the first repeatMode
 * assignment. Reading repeatMode returns the index of the displayed text.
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
import com.raltanix.app.sceneclock.data.Weekdays
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AlarmSceneRepeatChoiceSubview : BaseSetAlarmTitleSubview, SetAlarmTimeRangeSubView.DateChangedListener {

    private val TAG = AlarmSceneRepeatChoiceSubview::class.java.getSimpleName()

    private var initialized = false
    private var originalText = ""
    private var repeatOptions: Array<String>? = null

    /**
     * Start date used for the custom option's text and weekday; it holds the current time until a
     * start date arrives.
     */
    private var calendar: Calendar? = Calendar.getInstance()


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val customIndex: Int = 2
    var weekdays: Weekdays = Weekdays.NONE

    override fun initViews() {
        super.initViews()

        mTvTitle?.setText(R.string.repeat_setting)
        mIcon?.setImageResource(R.drawable.ic_repeat)
        setDetailVisibility(View.VISIBLE)

        repeatOptions = context.resources.getStringArray(R.array.alarm_repeat_options)

        mTvDetail?.setText(repeatOptions?.get(0))

        mContentView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val current = calendar ?: return

                val dayOfWeek = current.get(Calendar.DAY_OF_WEEK)

                // The index is taken before the custom slot is overwritten, because the old
                // weekday text would no longer match afterwards.
                val selectedIndex: Int? = repeatOptions?.indexOf(mTvDetail?.text)

                val customTxt: String = formatCalendar(calendar!!)

                repeatOptions?.set(customIndex, customTxt)

                // If the custom option is shown, the detail text and weekdays follow the new date,
                // so later lookups still find it.
                if (selectedIndex == customIndex) {
                    mTvDetail?.text = customTxt
                    weekdays = Weekdays.fromCalendarDays(dayOfWeek)
                }

                val items = repeatOptions

                val callback: DialogHelper.ItemSelectCallback = object : DialogHelper.ItemSelectCallback {
                    override fun onItemSelected(di: DialogInterface, displayText: String) {
                        di.dismiss()
                        mTvDetail?.setText(displayText)

                        val index = repeatOptions?.indexOf(displayText)

                        // An index outside 0 to 4, including -1 when the text is not found, leaves
                        // weekdays unchanged.
                        when (index) {
                            0 -> weekdays = Weekdays.NONE
                            1 -> weekdays = Weekdays.WORKDAYS
                            2 -> weekdays = Weekdays.fromCalendarDays(dayOfWeek)
                            3 -> weekdays = Weekdays.NONE
                            4 -> weekdays = Weekdays.NONE
                        }
                        setCheckModify(displayText != originalText)
                        Log.d(TAG, "index = ${index} \n weekdays = ${weekdays} \n repeatMode = ${repeatMode}")
                    }
                }

                var checkedItem = items?.indexOf(mTvDetail?.text.toString())
                if (checkedItem == -1)
                    checkedItem = 0

                val builder = AlertDialog.Builder(context)
                builder.setSingleChoiceItems(items, checkedItem as Int,
                        ArrayItemClickListener(items, callback))
                val dialog: Dialog = builder.create()
                dialog.show()
            }
        })
    }

    var repeatMode: Int
        get() = getAlarmRepeatMode()
        set(repeatMode) {
            if (!initialized) {
                originalText = modeToText(repeatMode)
                initialized = true
            }

            // Called for its effect: modeToText writes the option text into the detail view.
            modeToText(repeatMode)
        }


    private fun getAlarmRepeatMode(): Int {
        // Repeat mode is the position of the displayed text among the options; text matching entry
        // 3 gives 3, and text not in the list gives -1, which falls to 0.
        val selectedIndex: Int? = repeatOptions?.indexOf(mTvDetail?.text)

        var repeatMode = 0
        when (selectedIndex) {
            0 -> repeatMode = 0
            1 -> repeatMode = 1
            2 -> repeatMode = 2
            3 -> repeatMode = 3
            4 -> repeatMode = 4
        }
        return repeatMode
    }

    private fun modeToText(repeatMode: Int): String {
        var text: String = ""
        // With fewer than five options the view is left untouched and the result is empty; an
        // unknown mode, or mode 2 without a calendar, blanks the detail text.
        if (repeatOptions != null && repeatOptions!!.size >= 5) {
            when (repeatMode) {
                0 -> text = repeatOptions!![0]
                1 -> text = repeatOptions!![1]
                2 -> {
                    if (calendar != null) {
                        text = formatCalendar(calendar!!)
                        repeatOptions?.set(customIndex, text)
                    }
                }
                3 -> text = repeatOptions!![3]
                4 -> text = repeatOptions!![4]
            }
            mTvDetail?.text = text
            return text
        }
        return ""
    }

    /**
     * Same order as the click handler: the old selection is found before entry 2 is replaced with
     * the new date's text.
     */
    override fun onStartDateChanged(start: Calendar) {
        calendar = start
        val startTxt: String = formatCalendar(start)
        var selectedIndex: Int? = null
        if (repeatOptions != null)
            selectedIndex = repeatOptions!!.indexOf(mTvDetail?.getText())
        repeatOptions?.set(customIndex, startTxt)
        if (selectedIndex == customIndex) {
            mTvDetail?.text = startTxt
            val dayOfWeek = start.get(Calendar.DAY_OF_WEEK)
            weekdays = Weekdays.fromCalendarDays(dayOfWeek)
        }
    }

    override fun onEndDateChanged(end: Calendar) {

    }

    private fun formatCalendar(start: Calendar): String {
        // Pattern E gives the short weekday name in the default locale, for example Mon in an
        // English locale, so the result is the resource prefix, a space and that name.
        val sdf: SimpleDateFormat = SimpleDateFormat("E", Locale.getDefault())
        val startTxt: String = sdf.format(start.getTime())
        return context.getString(R.string.repeat_starts_on) + " " + startTxt
    }

}
