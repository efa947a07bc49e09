/*
 * Holds the base for settings rows whose content is a single-line text field with a clear button.
 * initViews inflates the field into the parent's content container. initViews also attaches a
 * watcher that sets the modified flag whenever the text differs from the first title given to
 * setTitle. getTitle returns the text and clears that flag, so a save path that reads the title
 * also resets the modified state.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.raltanix.app.sceneclock.R

open class BaseSetAlarmEditableSubView : BaseSetAlarmSubview {
    var mEditText: EditText? = null
    var mIvDelete: ImageView? = null

    /**
     * Set by the first setTitle call so that only that value becomes the baseline.
     */
    private var titleSet = false
    // 标题初始值
    private var originalTitle = ""

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {


    }

    override fun initViews() {
        super.initViews()
        // The inflated layout goes into the content container that the parent class provides, so
        // super.initViews must run first.
        val content = View.inflate(context, R.layout.layout_set_alarm_editable_subview, null)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        this.mContentView?.addView(content, params)
        mEditText = findViewById<EditText>(R.id.set_alarm_editable_subview_et)
        mIvDelete = findViewById<ImageView>(R.id.set_alarm_editable_subview_iv_delete)
        mEditText?.setHint(R.string.set_alarm_title_hint)
        mEditText?.setHintTextColor(context.resources.getColor(R.color.color_title_tips))
        mEditText?.setTextColor(context.resources.getColor(R.color.color_title))
        mEditText?.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Example: with baseline "Work", typing "Work1" sets the flag and deleting back to
                // "Work" clears it.
                setCheckModify(s?.toString() != originalTitle)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Subclasses decide when to show the delete icon.
        setIconDeleteVisibility(View.GONE)
        mIvDelete?.setOnClickListener(View.OnClickListener {
            // Clearing the text fires the watcher, which sets the modified flag unless the
            // baseline was empty.
            if (!TextUtils.isEmpty(mEditText?.text)) {
                mEditText?.setText("")
            }
        })
    }

    fun setIconDeleteVisibility(visibility: Int) {
        mIvDelete?.visibility = visibility
    }

    fun getTitle() : String {
        // Reading the title has the side effect of clearing the modified flag.
        setCheckModify(false)
        return mEditText?.text?.toString() ?: ""
    }

    fun setTitle(title: String) {
        // Only the first call sets the baseline. Later calls change the text and, through the
        // watcher, the modified flag.
        if (!titleSet) {
            originalTitle = title
            titleSet = true
        }
        mEditText?.setText(title)
        // Puts the cursor after the last character of the new text.
        mEditText?.setSelection(title.length)
    }

}
