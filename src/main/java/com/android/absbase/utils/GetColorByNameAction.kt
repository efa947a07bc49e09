/*
 * Looks up a color by name and package in the given Resources and reads it without a theme. An
 * unknown name resolves to id 0, which getColor rejects.
 */
package com.android.absbase.utils

import android.content.res.Resources

internal class GetColorByNameAction(
        private val resources: Resources,
        private val name: String,
        private val packageName: String) : () -> Int {
    override fun invoke(): Int {
        @Suppress("DEPRECATION")
        return resources.getColor(resources.getIdentifier(name, "color", packageName))
    }
}
