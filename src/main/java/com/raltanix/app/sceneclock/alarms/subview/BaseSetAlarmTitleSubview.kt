/*
 * Extends the base row with a title and a detail line, built the same way as the switch row. A
 * second layout is added to the base content container, its two text views are looked up, the
 * title is tinted and the detail starts hidden.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.raltanix.app.sceneclock.R

open class BaseSetAlarmTitleSubview : BaseSetAlarmSubview {
    var mTvTitle: TextView? = null
    var mTvDetail: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun initViews() {
        super.initViews()
        val titleView = View.inflate(context, R.layout.base_set_alarm_title_subview, null)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        mContentView?.addView(titleView, params)
        mTvTitle = findViewById(R.id.tvTitle)
        mTvDetail = findViewById(R.id.tvDetail)

        mTvTitle?.setTextColor(context.resources.getColor(R.color.theme_text_color))
        // Hidden by default; callers reveal it through setDetailVisibility.
        setDetailVisibility(View.GONE)
    }

    fun setDetailVisibility(visibility: Int) {
        mTvDetail?.visibility = visibility
    }
}
