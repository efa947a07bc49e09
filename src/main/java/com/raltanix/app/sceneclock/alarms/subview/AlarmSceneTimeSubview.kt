/*
 * Holds a settings row for choosing a time of day, with the time shown as the row's title. A
 * Calendar field holds the chosen time, and hour and min mirror its hour and minute for callers.
 * The first call to setTime records the shown text as a baseline. Later picks from the time picker
 * are compared with that baseline to raise or clear the row's modified flag.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.util.AttributeSet
import android.view.View

import app.alarm.ui.DialogHelper

import com.raltanix.app.sceneclock.R

import app.util.Log

import java.util.Calendar

class AlarmSceneTimeSubview : BaseSetAlarmTitleSubview, View.OnClickListener {

    var hour = 0
    var min = 0

    /**
     * The baseline is captured only once, by the first setTime call, so later setTime calls do not
     * move it.
     */
    private var hasInitialTime = false
    private var initialTime = ""

    private var calendar = Calendar.getInstance()


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

    override fun initViews() {
        super.initViews()
        this.mTvTitle?.setOnClickListener(this)
        this.mIcon?.setImageResource(R.drawable.ic_set_time)
        // Shows the current time until setTime supplies a stored value.
        Log.setTimeText(this.mTvTitle, Calendar.getInstance())
    }

    override fun onClick(v: View?) {
        // The picker opens seeded with the current calendar.
        DialogHelper.showTimePicker(context, calendar, object : DialogHelper.Callback {
            override fun onConfirm(vararg param: Any?) {
                if (param.size < 2) return
                // If no Calendar comes back, nothing changes: not the title, not the flag, not
                // hour or min.
                val calendar = Log.applyTime(this@AlarmSceneTimeSubview.calendar, param[0], param[1])
                if (calendar != null) {
                    setTimeCalendar(calendar)
                    // setTimeCalendar has just replaced the field, so this reads the new calendar.
                    // The flag stays set only while the shown text differs from the baseline.
                    val currentTime = Log.setTimeText(mTvTitle, this@AlarmSceneTimeSubview.calendar)
                    setCheckModify(currentTime != initialTime)
                    hour = this@AlarmSceneTimeSubview.calendar.get(Calendar.HOUR_OF_DAY)
                    min = this@AlarmSceneTimeSubview.calendar.get(Calendar.MINUTE)
                }
            }

            override fun onShow() {

            }

            override fun onDismiss() {

            }

        })
    }

    fun setTime(hour: Int, min: Int) {
        // Only the hour and minute fields change, and the calendar's date fields stay as they
        // were.
        calendar.run {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, min)
        }
        this.hour = hour
        this.min = min
        if (!hasInitialTime) {
            initialTime = Log.setTimeText(mTvTitle, calendar)
            hasInitialTime = true
        }
        Log.setTimeText(this.mTvTitle, calendar)
    }

    private fun setTimeCalendar(calendar: Calendar) {
        this.calendar = calendar
        Log.setTimeText(this.mTvTitle, calendar)
    }
}
