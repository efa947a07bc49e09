/*
 * Relays activity lifecycle events to the app's own listener list and keeps a list of started
 * activity class names. onCreate registers a platform callback that forwards each event to a
 * dispatch method. Each dispatch method copies lifecycleCallbacks under its lock and then calls
 * every listener outside the lock. dispatchActivityStarted appends the class name unless it equals
 * the current last entry, and dispatchActivityStopped removes the first matching entry.
 * ActivityTaskTracker reads the last entry as the top activity. The platform callback never
 * reaches dispatchActivityAttached or dispatchActivityResult; only direct calls do.
 */
package com.android.absbase.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

open class BaseApplication : Application() {

    /**
     * snapshotCallbacks synchronizes on this list itself when it copies it.
     */
    val lifecycleCallbacks = arrayListOf<ActivityLifecycleCallbacks>()

    fun dispatchActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Iterating a copy means listeners added or removed during a callback do not affect this
        // loop.
        val callbacks = snapshotCallbacks()
        callbacks?.forEach {
            (it as ActivityLifecycleCallbacks).onActivityCreated(activity, savedInstanceState)
        }
    }

    fun dispatchActivityPaused(activity: Activity) {
        val callbacks = snapshotCallbacks()
        callbacks?.forEach {
            (it as ActivityLifecycleCallbacks).onActivityPaused(activity)
        }
    }

    fun dispatchActivityResumed(activity: Activity) {
        val callbacks = snapshotCallbacks()
        callbacks?.forEach {
            (it as ActivityLifecycleCallbacks).onActivityResumed(activity)
        }
    }

    fun dispatchActivityStarted(activity: Activity) {
        val topName = tracker.getTopActivityName()
        val cn = activity.componentName
        // Only an immediate repeat is skipped. With [A], starting A leaves [A]; starting B gives
        // [A, B]; starting A again gives [A, B, A].
        if (cn.className != topName) {
            activityTasks.add(cn.className)
        }
        val callbacks = snapshotCallbacks()
        callbacks?.forEach {
            (it as ActivityLifecycleCallbacks).onActivityStarted(activity)
        }
    }

    fun dispatchActivityStopped(activity: Activity) {
        // Removes the first match from the front: stopping A in [A, B, A] leaves [B, A]. The break
        // must come right after remove, since going on with the ArrayList iterator after removing
        // would throw ConcurrentModificationException.
        for (task in activityTasks) {
            val cn = activity.componentName
            if (task == cn.className) {
                activityTasks.remove(task)
                break
            }
        }
        val callbacks = snapshotCallbacks()
        callbacks?.forEach {
            (it as ActivityLifecycleCallbacks).onActivityStopped(activity)
        }
    }

    /**
     * The registered platform callback has no attach event, so this runs only when called
     * directly.
     */
    fun dispatchActivityAttached(activity: Activity) {
        val callbacks = snapshotCallbacks()
        callbacks?.forEach {
            (it as ActivityLifecycleCallbacks).onActivityAttached(activity)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The platform's activity callbacks feed the dispatch methods above.
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
                dispatchActivityCreated(activity, savedInstanceState)
            override fun onActivityStarted(activity: Activity) = dispatchActivityStarted(activity)
            override fun onActivityResumed(activity: Activity) = dispatchActivityResumed(activity)
            override fun onActivityPaused(activity: Activity) = dispatchActivityPaused(activity)
            override fun onActivityStopped(activity: Activity) = dispatchActivityStopped(activity)
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
                dispatchActivitySaveInstanceState(activity, outState)
            override fun onActivityDestroyed(activity: Activity) = dispatchActivityDestroyed(activity)
        })
    }


    fun dispatchActivityDestroyed(activity: Activity) {
        val callbacks = snapshotCallbacks()
        callbacks?.forEach {
            (it as ActivityLifecycleCallbacks).onActivityDestroyed(activity)
        }
    }

    fun dispatchActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        val callbacks = snapshotCallbacks()
        callbacks?.forEach {
            (it as ActivityLifecycleCallbacks).onActivitySaveInstanceState(activity, outState)
        }
    }

    /**
     * The platform callback reports no activity results, so listeners get this only through direct
     * calls.
     */
    fun dispatchActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        val callbacks = snapshotCallbacks()
        callbacks?.forEach {
            (it as ActivityLifecycleCallbacks).onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    // Copy of the registered callbacks, or null when none are registered.
    fun snapshotCallbacks(): Array<Any>? {
        synchronized(this.lifecycleCallbacks) {
            // An empty list returns null, so each dispatcher's ?.forEach skips the loop.
            if (this.lifecycleCallbacks.size > 0) {
                return this.lifecycleCallbacks.toTypedArray<Any>()
            }
            return null
        }
    }

    /**
     * Holds the platform's lifecycle events plus onActivityAttached and onActivityResult. It is a
     * separate type, so platform callbacks cannot be put in lifecycleCallbacks.
     */
    interface ActivityLifecycleCallbacks {
        fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
        fun onActivityDestroyed(activity: Activity)
        fun onActivityPaused(activity: Activity)
        fun onActivityResumed(activity: Activity)
        fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?)
        fun onActivityStarted(activity: Activity)
        fun onActivityStopped(activity: Activity)
        fun onActivityAttached(activity: Activity)
        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int,
                             data: Intent?)
    }

    companion object {
        val tracker = ActivityTaskTracker()
        /**
         * Shared across the process. The dispatch methods change and read it with no lock, unlike
         * lifecycleCallbacks.
         */
        val activityTasks = arrayListOf<String>()
    }

    class ActivityTaskTracker {

        /**
         * Returns "" when nothing has started, so the first started activity never matches and is
         * always appended.
         */
        fun getTopActivityName(): String {
            val topActivity: String
            if (activityTasks.size > 0) {
                topActivity = activityTasks[activityTasks.size - 1]
            } else {
                topActivity = ""
            }
            return topActivity
        }
    }

}
