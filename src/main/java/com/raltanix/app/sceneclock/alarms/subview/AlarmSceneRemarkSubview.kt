/*
 * Configures an inherited editable alarm row for a free-text remark: initViews puts a resource
 * hint into the edit field and hides the icon, and setHint lets a caller replace that hint later.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.raltanix.app.sceneclock.R

class AlarmSceneRemarkSubview : BaseSetAlarmEditableSubView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun initViews() {
        super.initViews()
        mEditText?.setHint(R.string.remind_hint)
        setIconVisibility(View.INVISIBLE)
    }

    fun setHint(hint: String) {
        mEditText?.setHint(hint)
    }
}
