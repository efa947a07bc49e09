/*
 * Loads a font resource as a Typeface on API 26 and later. Earlier releases get null without
 * touching resources.
 */
package com.android.absbase.utils

import android.graphics.Typeface
import android.os.Build

internal class GetFontAction(private val resId: Int) : () -> Typeface? {
    override fun invoke(): Typeface? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ResourcesUtils.resources.getFont(resId)
        } else {
            null
        }
    }
}
