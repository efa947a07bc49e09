/*
 * Holds the application's Resources, captured once when the object initializes, and wraps string
 * and color lookups so that any Throwable becomes a fallback value. getStringSafe falls back to an
 * empty string. getColorSafe falls back to defaultColor, which is transparent unless given, and
 * uses the theme only on API 23 and later.
 */
package com.android.absbase.utils

import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import com.raltanix.lib.common.app.App

internal object ResourcesUtils {

    val resources: Resources = App.context.resources

    @JvmStatic
    internal fun getStringSafe(resId: Int) = try {
        resources.getString(resId)
    } catch (e: Throwable) {
        null
    } ?: ""

    @JvmStatic
    internal fun getColorSafe(colorId: Int, defaultColor: Int = Color.TRANSPARENT, theme: Resources.Theme? = null) = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            App.context.resources.getColor(colorId, theme)
        } else {
            @Suppress("DEPRECATION")
            App.context.resources.getColor(colorId)
        }
    } catch (e: Throwable) {
        null
    } ?: defaultColor

}
