/*
 * A SwitchCompat subclass that adds no behaviour; both constructors forward the context,
 * attributes and optional default style attribute to the parent.
 */
package com.raltanix.android.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat

class MySwitchCompat : SwitchCompat {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


}
