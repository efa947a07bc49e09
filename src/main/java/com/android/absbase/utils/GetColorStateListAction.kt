/*
 * Loads a ColorStateList by resource id from the application context's resources. On API 23 and
 * later the given theme, which may be null, resolves theme attributes. Earlier releases use the
 * theme-less overload and ignore it.
 */
package com.android.absbase.utils

import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Build
import com.raltanix.lib.common.app.App

internal class GetColorStateListAction(private val resId: Int, private val theme: Resources.Theme?) : () -> ColorStateList {
    override fun invoke(): ColorStateList {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            App.context.resources.getColorStateList(resId, theme)
        } else {
            @Suppress("DEPRECATION")
            App.context.resources.getColorStateList(resId)
        }
    }
}
