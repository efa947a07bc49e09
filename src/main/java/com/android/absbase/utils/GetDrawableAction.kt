/*
 * Loads a drawable by resource id from the application context's resources. On API 21 and later
 * the given theme, possibly null, is applied. Older releases use the theme-less overload and
 * ignore it.
 */
package com.android.absbase.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import com.raltanix.lib.common.app.App

internal class GetDrawableAction(private val resId: Int, private val theme: Resources.Theme?) : () -> Drawable {
    override fun invoke(): Drawable {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            App.context.resources.getDrawable(resId, theme)
        } else {
            @Suppress("DEPRECATION")
            App.context.resources.getDrawable(resId)
        }
    }
}
