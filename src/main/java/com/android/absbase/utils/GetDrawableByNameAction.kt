/*
 * Resolves a drawable by name and package in the given Resources and loads it without a theme. An
 * unknown name gives id 0, which getDrawable rejects.
 */
package com.android.absbase.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable

internal class GetDrawableByNameAction(
        private val resources: Resources,
        private val name: String,
        private val packageName: String) : () -> Drawable {
    override fun invoke(): Drawable {
        @Suppress("DEPRECATION")
        return resources.getDrawable(resources.getIdentifier(name, "drawable", packageName))
    }
}
