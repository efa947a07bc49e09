/*
 * Tracks the live activities through weak references, so holding the list never stops a finished
 * activity from being collected.
 */
package app.alarm.common.base.activity

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/** Weak references to the activities that are alive, oldest first. */
object ActivityCollector {

    /**
     * Copy-on-write lets callers iterate while others add or remove, without a concurrent
     * modification error.
     */
    val activities = CopyOnWriteArrayList<WeakReference<Activity>>()

    fun add(ref: WeakReference<Activity>) {
        activities.add(ref)
    }

    fun remove(ref: WeakReference<Activity>) {
        // WeakReference compares by identity, so the caller must pass the same reference object it
        // added.
        activities.remove(ref)
    }
}
