/*
 * A RelativeLayout row that inflates a shared layout into itself on construction and looks up its
 * icon, content container, view stub and divider, which subclasses fill from an overridden
 * initViews. It also keeps a modified flag that subclasses set and callers read through
 * checkModify.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.raltanix.app.sceneclock.R

open class BaseSetAlarmSubview : RelativeLayout {

    var mContentView: LinearLayout? = null
    var mDividingLine: View? = null
    var mIcon: ImageView? = null
    var mListContent: ViewStub? = null

    /** Whether the user changed the row from the value it was loaded with. */
    val checkModify get() = modified
    private var modified = false

    /**
     * Set by subclasses after comparing current values with the first loaded ones; nothing here
     * clears it.
     */
    fun setCheckModify(modified: Boolean) {
        this.modified = modified
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {

        initViews()
    }

    open fun initViews() {

        // Inflating with this as root attaches the children directly here, so the lookups below
        // can find them.
        View.inflate(context, R.layout.base_set_alarm_subview, this)

        mIcon = findViewById(R.id.icon)
        mContentView = findViewById(R.id.contentView)
        mListContent = findViewById(R.id.listContent)
        mDividingLine = findViewById(R.id.dividingLine)

    }

    fun setDividingLineVisibility(visibility: Int) {
        mDividingLine?.visibility = visibility
    }


    fun setIconVisibility(visibility: Int) {
        mIcon?.visibility = visibility
    }
}
