/*
 * A RecyclerView subclass that adds no behaviour; its three constructors pass the context,
 * attributes and default style attribute straight to the parent.
 */
package com.raltanix.android.recyclerview.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class MyRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
