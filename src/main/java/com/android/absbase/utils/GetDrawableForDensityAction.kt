/*
 * Loads a drawable by resource id at a requested density from the application context's resources;
 * a density of 0 means the current display density. On API 21 and later the optional theme is
 * passed along, and earlier releases ignore it.
 */
package com.android.absbase.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import com.raltanix.lib.common.app.App

internal class GetDrawableForDensityAction(private val resId: Int, private val density: Int, private val theme: Resources.Theme?) : () -> Drawable? {
    override fun invoke(): Drawable? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            App.context.resources.getDrawableForDensity(resId, density, theme)
        } else {
            @Suppress("DEPRECATION")
            App.context.resources.getDrawableForDensity(resId, density)
        }
    }
}
