package com.android.absbase.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import app.resources.DrawableLoader

/**
 * Opens the asset on every call; a missing path throws IOException rather than returning null.
 */
internal class AssetsDrawableAction(private val resources: Resources, private val path: String) : () -> Drawable? {
    override fun invoke(): Drawable? {
        val inputStream = resources.assets.open(path)
        return Drawable.createFromResourceStream(resources, DrawableLoader.typedValue, inputStream, path)
    }
}
