/*
 * Gives a FrameLayout slot with one inner FrameLayout. Ad code is meant to place the banner view
 * in that inner container, not in the slot itself, through getBannerContainer.
 */
package com.raltanix.lib.ad.chain

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/** A banner slot: the banner goes into its inner container. */
class BannerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Created and added while the view is being built, so it is always the slot's first child. It
     * is full width with its height wrapping the banner.
     */
    private val bannerContainer = FrameLayout(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }

    /**
     * Returns the inner container, not this layout.
     */
    fun getBannerContainer(): ViewGroup = bannerContainer
}
