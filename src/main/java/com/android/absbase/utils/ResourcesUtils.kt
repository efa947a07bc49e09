package com.android.absbase.utils

import android.content.res.Resources
import android.os.Build
import core.common.app.AppContextHolder

internal object ResourcesUtils {

    val resources: Resources = AppContextHolder.context.resources

    @JvmStatic
    internal fun getStringSafe(resId: Int) = try {
        resources.getString(resId)
    } catch (e: Throwable) {
        null
    } ?: ""

    @JvmStatic
    internal fun getColorSafe(colorId: Int, defaultColor: Int = 0x000000, theme: Resources.Theme? = null) = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppContextHolder.context.resources.getColor(colorId, theme)
        } else {
            @Suppress("DEPRECATION")
            AppContextHolder.context.resources.getColor(colorId)
        }
    } catch (e: Throwable) {
        null
    } ?: defaultColor

}
