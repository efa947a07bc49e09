/*
 * A title row that shows a date and opens a date picker when tapped. A confirmed pick copies the
 * year, month and day into dateCalendar, rewrites the title through Log.setDateText, and flags the
 * view as modified when the shown text differs from the text recorded on the first assignment to
 * dateCalendar.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.alarm.ui.DialogHelper
import com.raltanix.app.sceneclock.R
import app.util.Log
import java.util.Calendar

class AlarmSceneDateSubview : BaseSetAlarmTitleSubview, View.OnClickListener {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The first assignment stores the formatted text as the baseline that later picks are compared
     * against.
     */
    var dateCalendar: Calendar = Calendar.getInstance()
        set(value) {
            if (!dateInitialized) {
                originalDate = Log.setDateText(mTvTitle, value)
                dateInitialized = true
            }
            field = value
            Log.setDateText(mTvTitle, field)
        }

    private var originalDate: String = ""
    private var dateInitialized = false

    override fun initViews() {
        super.initViews()
        mTvTitle?.setOnClickListener(this)
        mIcon?.setImageResource(R.drawable.ic_baseline_keyboard_arrow_right_24)
        // Shows today's date before any assignment, without setting the baseline.
        Log.setDateText(mTvTitle, Calendar.getInstance())
    }

    override fun onClick(v: View?) {
        DialogHelper.showDatePicker(context, dateCalendar, object : DialogHelper.Callback {
            override fun onConfirm(vararg args: Any?) {
                // Ignored unless the first reported value is a Calendar.
                val result = args.getOrNull(0) as? Calendar ?: return
                val year = result.get(Calendar.YEAR)
                // The +1 here and the -1 below cancel out, so Calendar.MONTH is copied unchanged.
                val monthOfYear = result.get(Calendar.MONTH) + 1
                val dayOfMonth = result.get(Calendar.DAY_OF_MONTH)
                // Changes dateCalendar in place, so the setter does not run and the baseline stays
                // put. Time-of-day fields keep their earlier values.
                dateCalendar.set(Calendar.YEAR, year)
                dateCalendar.set(Calendar.MONTH, monthOfYear - 1)
                dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val date = Log.setDateText(mTvTitle, dateCalendar)
                setCheckModify(date != originalDate)
            }

            override fun onShow() {}

            override fun onDismiss() {}
        })
    }

}
