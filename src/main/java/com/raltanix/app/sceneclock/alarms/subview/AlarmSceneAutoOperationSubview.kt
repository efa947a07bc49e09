/*
 * A switch row whose checked state is read as a 0/1 bit. setAdditional restores that state from
 * the fourth comma-separated field of a string in "key:value" form, taking the value after the
 * colon.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.raltanix.app.sceneclock.R

class AlarmSceneAutoOperationSubview : BaseSetAlarmSwitchSubview {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initViews() {
        super.initViews()
        mTvTitle?.setText(R.string.longman_auto_operation_title)
        mIcon?.setImageResource(R.drawable.ic_baseline_snooze_24)
    }

    fun getAutoBit(): Int {
        // Gives 1 only when the switch exists and is checked.
        return if(true == mSwitch?.isChecked) 1 else 0
    }

    fun setAdditional(additional: String) {
        if (!TextUtils.isEmpty(additional)) {
            val split = additional.split(",")
            // Given "a,b,c,x:1", split[3] is "x:1", its value 1 checks the switch, and any other
            // number unchecks it. Fewer than four fields leave the switch untouched. Malformed
            // values are caught and logged.
            if (split.size >= 4) {
                try {
                    val autoSplit = split[3].split(":")
                    val autoBit = autoSplit[1].toInt()
                    mSwitch?.isChecked = if(autoBit == 1) true else false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun setAutoBit(autoBit: Int) {
        // No-op; the switch state comes from setAdditional.
    }
}
