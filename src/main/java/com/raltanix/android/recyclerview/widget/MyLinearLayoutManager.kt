/*
 * A LinearLayoutManager subclass that adds no behaviour; its constructors forward to the parent,
 * and the one-argument form fixes a vertical, non-reversed layout.
 */
package com.raltanix.android.recyclerview.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

class MyLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?,
                attrs: AttributeSet?,
                defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context?) : super(context, VERTICAL, false)



}
