/*
 * Resolves a string resource by name and package in the given Resources and returns its text.
 * Unknown names resolve to id 0, which getString rejects.
 */
package com.android.absbase.utils

import android.content.res.Resources

internal class GetStringByNameAction(
        private val resources: Resources,
        private val name: String,
        private val packageName: String) : () -> String {

    override fun invoke(): String {
        return resources.getString(resources.getIdentifier(name, "string", packageName))
    }

}
