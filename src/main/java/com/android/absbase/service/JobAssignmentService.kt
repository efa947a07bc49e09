/*
 * Runs registered periodic tasks while the screen is on, driven by an alarm that re-arms itself.
 * An unlock broadcast (ACTION_USER_PRESENT) or the alarm's own action starts the service, and
 * onHandleIntent cancels any pending alarm, sets a new one after the shortest task interval, then
 * runs the tasks. runAssignments ends the chain when the screen is off and skips runs that come
 * too soon after the last one, using a stored timestamp. The scheduler and the task list live in
 * the companion, so every service instance and receiver shares them.
 */
package com.android.absbase.service

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import com.raltanix.lib.common.app.App
import app.util.PreferenceHolder
import app.logging.Log
import java.util.concurrent.CopyOnWriteArrayList

class JobAssignmentService : IntentService(JobAssignmentService::class.java.simpleName) {

    companion object {
        val scheduler = AlarmScheduler()
        /**
         * A copy-on-write list: forEach walks a snapshot, so tasks added during a run do not
         * disturb it.
         */
        val tasks = CopyOnWriteArrayList<AssignmentTask>()
        fun getScheduleAction(): String {
            return "com.android.absbase.schedulejbo.action"
        }
    }

    /**
     * isReady gates each run, and getInterval feeds the alarm delay through getMinInterval.
     */
    interface AssignmentTask {
        fun isReady(): Boolean
        fun run()
        fun getInterval(): Long
    }

    class SchelduleJobReceiver : BroadcastReceiver() {

        /**
         * Any other action falls through the when and starts nothing.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val jobServiceIntent = Intent(context, JobAssignmentService::class.java)
            try {
                when {
                    action == Intent.ACTION_USER_PRESENT -> context.startService(jobServiceIntent)
                    action == getScheduleAction() -> context.startService(jobServiceIntent)
                }
            } catch(e: Exception) {
                // Starting the service may be refused; the failure is ignored.
            }

        }
    }

    fun runAssignments() {
        val powerManager = App.context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // onHandleIntent has already set the next alarm, so this cancel removes it. Nothing is
        // rescheduled until the next unlock broadcast.
        if (!powerManager.isScreenOn) {
            scheduler.cancelScheduled()
            return
        }

        // A default of 0 makes the first run always pass the check below.
        val lastRunTime = PreferenceHolder.getInstance().preferences.getLong("LAST_ASSIGNMENT_RUN_TIME", 0)
        // For example, with a 60000 ms minimum interval and a last run 30000 ms ago, the tasks are
        // skipped but the alarm set in onHandleIntent stays.
        if (System.currentTimeMillis() - lastRunTime < scheduler.getMinInterval()) {
            return
        }

        val currentTime = System.currentTimeMillis()
        // The time is stored before the tasks run, so a run that throws still counts toward the
        // throttle.
        PreferenceHolder.getInstance().edit().putLong("LAST_ASSIGNMENT_RUN_TIME", currentTime).apply()

        tasks.forEach {
            if (it.isReady()) {
                it.run()
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // Cancelling first keeps a single pending alarm, because both calls build the same
        // broadcast PendingIntent.
        scheduler.cancelScheduled()
        scheduler.scheduleNext()
        runAssignments()
    }

    class AlarmScheduler {

        // Shortest interval among the registered tasks, at most five minutes.
        fun getMinInterval(): Long {
            // Starts at five minutes. With tasks of 120000 and 600000 ms the result is 120000;
            // with no tasks it stays 300000.
            var interval: Long = 5 * 60 * 1000
            tasks.forEach {
                val taskInterval = it.getInterval()
                if (taskInterval < interval) {
                    interval = taskInterval
                }
            }
            return interval
        }

        fun scheduleNext() {
            val alarmManager = App.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(getScheduleAction()).setPackage(App.context.packageName)
            // Request code 0 and the same action and package give the PendingIntent that
            // cancelScheduled matches.
            val pendingIntent = PendingIntent.getBroadcast(App.context, 0, intent, 0)
            try {
                // RTC does not wake the device; the broadcast is delivered when the device is next
                // awake.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + getMinInterval(), pendingIntent)
            } catch (e: Exception) {
                Log.logException(e)
            }

        }

        fun cancelScheduled() {
            val intent = Intent(getScheduleAction()).setPackage(App.context.packageName)
            val pendingIntent = PendingIntent.getBroadcast(App.context, 0, intent, 0)
            val alarmManager = App.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            try {
                alarmManager.cancel(pendingIntent)
            } catch (e: Exception) {
                Log.logException(e)
            }
        }
    }
}
