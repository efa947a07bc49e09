/*
 * Closes the wrapped Closeable when it is non-null and returns true; an exception thrown by close
 * propagates.
 */
package com.android.absbase.utils

import java.io.Closeable

internal class CloseAction(private val closeable: Closeable?) : () -> Boolean {

    override fun invoke() = closeSafely()

    private fun closeSafely() = closeable.apply {
        this?.close()
    }.let {
        true
    }
}
