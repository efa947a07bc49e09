/*
 * Holds a settings row for an editable scene title, built on the editable base row. It changes the
 * hint and icon. It also shows the delete icon only while the field has focus and holds text. A
 * focus listener and an extra text watcher each re-check that rule, so the icon tracks both focus
 * moves and edits.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View

import com.raltanix.app.sceneclock.R

class AlarmSceneTitleSubview : BaseSetAlarmEditableSubView {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

    }

    override fun initViews() {
        super.initViews()
        mEditText?.setHint(R.string.alarm_scene_title_hint)
        this.mIcon?.setImageResource(R.drawable.ic_component_rename)
        // Starts hidden because the field begins empty and unfocused.
        setIconDeleteVisibility(View.GONE)
        // Gaining focus shows the icon only if there is text. Losing focus always hides it.
        mEditText?.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(mEditText?.text)) {
                        setIconDeleteVisibility(View.GONE)
                    } else {
                        setIconDeleteVisibility(View.VISIBLE)
                    }
                } else {
                    setIconDeleteVisibility(View.GONE)
                }
            }
        }

        // This watcher is added alongside the base class's watcher, so the modified-flag check
        // still runs on every edit.
        mEditText?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The != true check also treats a null EditText as unfocused, which hides the
                // icon.
                if (TextUtils.isEmpty(mEditText?.text) || mEditText?.hasFocus() != true) {
                    setIconDeleteVisibility(View.GONE)
                } else {
                    setIconDeleteVisibility(View.VISIBLE)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }
}
