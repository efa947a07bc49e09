/*
 * Opens the asset at path, builds a Drawable from the stream with DrawableLoader.typedValue, and
 * closes the stream when done, even if decoding throws.
 */
package com.android.absbase.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import app.resources.DrawableLoader

internal class AssetsDrawableAction(private val resources: Resources, private val path: String) : () -> Drawable? {
    override fun invoke(): Drawable? {
        return resources.assets.open(path).use { inputStream ->
            Drawable.createFromResourceStream(resources, DrawableLoader.typedValue, inputStream, path)
        }
    }
}
