/*
 * Configures an alarm-settings row as a delete entry: after the base class sets up its views, it
 * sets the title text size to 16sp, shows the delete label, centers the text vertically and shows
 * the delete icon.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.raltanix.app.sceneclock.R

class SetAlarmTitleDeleteSubView : BaseSetAlarmTitleSubview {
    constructor(context: Context, attributes: AttributeSet?, defStyle: Int) : super(context, attributes, defStyle) {
    }

    constructor(context: Context, attributes: AttributeSet?) : this(context, attributes, 0) {
    }

    override fun initViews() {
        super.initViews()
        mTvTitle?.textSize = 16f
        mTvTitle?.setText(R.string.delete)
        mTvTitle?.gravity = Gravity.CENTER_VERTICAL
        mIcon?.setImageResource(R.drawable.ic_delete)
    }
}
