/*
 * Holds the base for settings rows that show an icon next to a title. It inflates its layout into
 * the parent's content container and keeps references to the title TextView and the icon ImageView
 * for subclasses.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.raltanix.app.sceneclock.R

open class BaseSetAlarmIconTitleSubview : BaseSetAlarmSubview {
    var mTvTitle : TextView? = null
    var mTitleIcon: ImageView? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {


    }

    override fun initViews() {
        super.initViews()
        val content = View.inflate(context, R.layout.layout_set_alarm_icon_title_subview, null)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        // The lookups below search this view's tree, so they only find the views after this
        // addView call.
        this.mContentView?.addView(content, params)
        mTvTitle = findViewById<TextView>(R.id.set_alarm_subview_tv_title)
        mTitleIcon = findViewById<ImageView>(R.id.set_alarm_icon_title_subview_iv_icon)
        // Only the text colour is set here, and the title text is left for subclasses.
        mTvTitle?.setTextColor(context.resources.getColor(R.color.color_title))
    }

}
