/*
 * A ViewPager subclass that adds nothing; its one constructor serves layout inflation.
 */
package com.raltanix.android.view

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

class MyViewPager : ViewPager {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


}
