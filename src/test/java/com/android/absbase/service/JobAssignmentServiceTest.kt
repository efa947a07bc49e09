/*
 * Tests JobAssignmentService, which runs registered tasks no more often than their interval allows
 * and schedules its next run with an RTC alarm. An ACTION_USER_PRESENT broadcast leads to the
 * service being started. runStartedService then builds that service from the recorded intent and
 * drains its worker looper so the tasks run inside the test. The last run time is kept in
 * preferences under LAST_ASSIGNMENT_RUN_TIME, and the shared task list is cleared after each test.
 */
package com.android.absbase.service

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import app.util.PreferenceHolder
import com.raltanix.lib.common.app.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class JobAssignmentServiceTest {

    /**
     * A task with fixed readiness and interval that counts how often it runs.
     */
    private class Task(private val ready: Boolean, private val interval: Long) : JobAssignmentService.AssignmentTask {
        var runs = 0
        override fun isReady() = ready
        override fun run() { runs++ }
        override fun getInterval() = interval
    }

    private val alarms get() = shadowOf(App.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    private fun lastRun() = PreferenceHolder.getInstance().getLong("LAST_ASSIGNMENT_RUN_TIME", 0)

    private fun setLastRun(time: Long) = PreferenceHolder.getInstance().putLong("LAST_ASSIGNMENT_RUN_TIME", time)

    /** Runs the service that the receiver started, on the service's own worker thread. */
    private fun runStartedService() {
        // Idling the main looper delivers the pending broadcast so its receiver can start the
        // service.
        ShadowLooper.idleMainLooper()
        val started = shadowOf(App.context as Application).nextStartedService
        assertEquals(JobAssignmentService::class.java.name, started.component!!.className)
        Robolectric.buildService(JobAssignmentService::class.java, started).create().startCommand(0, 1)
        // IntentService handles intents on its own looper thread, named with this prefix, so that
        // looper must be idled for the tasks to run.
        ShadowLooper.getAllLoopers().filter { it.thread.name.startsWith("IntentService[") }
            .forEach { shadowOf(it).idle() }
    }

    @After
    fun clearTasks() = JobAssignmentService.tasks.clear()

    @Test
    fun userPresentRunsReadyTasksAndTheAlarmStartsTheNextRun() {
        val ready = Task(true, 60_000)
        val notReady = Task(false, 120_000)
        JobAssignmentService.tasks.addAll(listOf(ready, notReady))
        val before = System.currentTimeMillis()
        App.context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        runStartedService()
        assertEquals(1, ready.runs)
        assertEquals(0, notReady.runs)
        assertTrue(lastRun() >= before)
        // The alarm is set about 60 s ahead, the shorter of the two intervals, with up to 10 s of
        // slack.
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC, alarm.type)
        assertTrue(alarm.triggerAtMs - before in 60_000..70_000)

        // Resetting the last run to 0 lets the alarm-started run pass the interval check.
        setLastRun(0)
        alarm.operation!!.send()
        runStartedService()
        assertEquals(2, ready.runs)
    }

    @Test
    fun screenOffCancelsTheAlarmAndRunsNothing() {
        val task = Task(true, 60_000)
        JobAssignmentService.tasks.add(task)
        // With the screen reported off, the service cancels its alarm, runs no task and leaves the
        // last run time at 0.
        shadowOf(App.context.getSystemService(Context.POWER_SERVICE) as PowerManager).setIsInteractive(false)
        App.context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        runStartedService()
        assertEquals(0, task.runs)
        assertNull(alarms.peekNextScheduledAlarm())
        assertEquals(0L, lastRun())
    }

    @Test
    fun runsAtMostOncePerShortestIntervalCappedAtFiveMinutes() {
        val service = JobAssignmentService()
        val minute = Task(true, 60_000)
        JobAssignmentService.tasks.add(minute)
        val thirtySecondsAgo = System.currentTimeMillis() - 30_000
        setLastRun(thirtySecondsAgo)
        service.runAssignments()
        // 30 s since the last run is under the 60 s interval, so nothing runs and the stored time
        // stays as it was.
        assertEquals(0, minute.runs)
        assertEquals(thirtySecondsAgo, lastRun())

        setLastRun(System.currentTimeMillis() - 61_000)
        service.runAssignments()
        assertEquals(1, minute.runs)

        JobAssignmentService.tasks.clear()
        val tenMinutes = Task(true, 600_000)
        JobAssignmentService.tasks.add(tenMinutes)
        // A 10-minute task already runs after 6 minutes, because the required gap is capped at 5
        // minutes.
        setLastRun(System.currentTimeMillis() - 6 * 60_000)
        service.runAssignments()
        assertEquals(1, tenMinutes.runs)
    }
}
