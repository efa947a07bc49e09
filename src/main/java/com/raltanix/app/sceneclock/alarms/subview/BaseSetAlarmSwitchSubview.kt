/*
 * Extends the base row with a title and a switch. After the base layout is built, a second layout
 * is inflated and added to the base content container, then its title text and switch are looked
 * up and the title gets the theme text color.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.raltanix.app.sceneclock.R

open class BaseSetAlarmSwitchSubview : BaseSetAlarmSubview {

    var mTvTitle: TextView? = null

    var mSwitch: SwitchCompat? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun initViews() {
        super.initViews()
        // Inflated without a parent, so it is attached by hand with match-parent LinearLayout
        // params; the lookups that follow only find its views once it has been added.
        val titleView = View.inflate(context, R.layout.base_set_alarm_swtich_subview, null)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        mContentView?.addView(titleView, params)
        mTvTitle = findViewById(R.id.tvTitle)
        mSwitch = findViewById(R.id.switchCompat)
        mTvTitle?.setTextColor(context.resources.getColor(R.color.theme_text_color))

    }

    open fun setSwitchVisibility(visibility: Int) {
        mSwitch?.visibility = visibility
    }
}
