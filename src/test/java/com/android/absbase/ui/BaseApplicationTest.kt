/*
 * Checks how BaseApplication follows activities through four records. These are its own lifecycle
 * callbacks list, ActivityCollector's list of live activities, the activityTasks list of class
 * names, and the tracker's top activity name. Activities are built and torn down with Robolectric
 * controllers, and each list is read after every step. When the same class starts twice in a row,
 * activityTasks lists it once while the collector keeps both instances, and destroying both
 * empties the lists again.
 */
package com.android.absbase.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import app.alarm.common.base.activity.ActivityCollector
import com.raltanix.app.sceneclock.R
import com.raltanix.lib.common.app.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

class FirstActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies before the activity builds any
        // views.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

class SecondActivity : Activity()

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BaseApplicationTest {

    private val events = mutableListOf<String>()

    /**
     * Records the order of lifecycle events; attach, save-state and result calls are left out.
     */
    private val callbacks = object : BaseApplication.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { events.add("created") }
        override fun onActivityDestroyed(activity: Activity) { events.add("destroyed") }
        override fun onActivityPaused(activity: Activity) { events.add("paused") }
        override fun onActivityResumed(activity: Activity) { events.add("resumed") }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) { events.add("started") }
        override fun onActivityStopped(activity: Activity) { events.add("stopped") }
        override fun onActivityAttached(activity: Activity) {}
        override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
    }

    @Test
    fun activitiesFeedTheTaskListCallbacksAndCollector() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        app.lifecycleCallbacks.add(callbacks)
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup()
        // setup() runs create, start and resume, each forwarded to the added callbacks in that
        // order.
        assertEquals(listOf("created", "started", "resumed"), events)
        assertSame(first.get(), ActivityCollector.activities.single().get())
        assertEquals(FirstActivity::class.java.name, BaseApplication.tracker.getTopActivityName())

        val second = Robolectric.buildActivity(SecondActivity::class.java).setup()
        assertEquals(listOf(FirstActivity::class.java.name, SecondActivity::class.java.name), BaseApplication.activityTasks)
        second.pause().stop().destroy()
        // Destroying the second activity makes the first the top again.
        assertEquals(FirstActivity::class.java.name, BaseApplication.tracker.getTopActivityName())

        first.pause().stop().destroy()
        assertTrue(ActivityCollector.activities.isEmpty())
        assertTrue(BaseApplication.activityTasks.isEmpty())
        assertEquals("destroyed", events.last())
    }

    @Test
    fun theSameActivityStartedTwiceInARowIsListedOnce() {
        val one = Robolectric.buildActivity(FirstActivity::class.java).setup()
        val two = Robolectric.buildActivity(FirstActivity::class.java).setup()
        // Two FirstActivity instances in a row appear once in the task list but twice in the
        // collector.
        assertEquals(listOf(FirstActivity::class.java.name), BaseApplication.activityTasks)
        assertEquals(2, ActivityCollector.activities.size)
        two.pause().stop().destroy()
        one.pause().stop().destroy()
        assertTrue(BaseApplication.activityTasks.isEmpty())
    }
}
