/*
 * Runs the app inside Robolectric from its launcher intent and follows it screen by screen. show
 * builds each started activity and pushes it on the activities stack. settle advances time in
 * one-second steps and hands over to any new in-app activity. snap saves a PNG of the front window
 * or dialog, and find turns each tap spec into a view. The stack's last entry is the front;
 * finished activities are popped, but the first is never removed, so front always has an activity
 * to return.
 */
package com.raltanix.app.sceneclock

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): runs the app in Robolectric as a device would. It starts the
 * manifest's LAUNCHER activity, lets the main looper run, starts each activity that the app starts,
 * writes a PNG of each screen that shows under target/screens/ and prints the activity in front.
 * -Dtaps=id1,id2 taps the views with those id names in turn, as a user would, in a dialog that
 * shows over the activity in front; android:id names a platform id; id#n taps the view's n-th child
 * (from the end when n is negative). An activity that finishes hands the front back to the one
 * under it.
 * Not a test: surefire runs it only when asked, with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    private val app = RuntimeEnvironment.getApplication()
    private val screens = File("target/screens").apply { mkdirs() }
    /**
     * Counts saved screens so the PNG names sort in the order they were taken.
     */
    private var shots = 0
    private val activities = mutableListOf<Activity>()
    private val front get() = activities.last()

    @Test
    fun start() {
        // The framework's clocks (TextClock) read Robolectric's clock: it starts at the machine's time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        show(launch)
        // An empty or missing taps property gives no taps, and blank entries from stray commas are
        // skipped.
        for (name in System.getProperty("taps", "").split(',').filter { it.isNotBlank() }) {
            // A spec that matches no view stops the run with an error naming the front activity.
            val view = find(name.trim()) ?: error("no view $name on ${front.javaClass.simpleName}")
            println("tap: $name")
            tap(view)
            settle()
        }
        println("front: ${front.javaClass.name}")
    }

    private fun find(spec: String): View? {
        val name = spec.substringBefore('#')
        // Names with the 8-character android: prefix are looked up among platform ids, all others
        // in the app's package.
        val id = if (name.startsWith("android:")) app.resources.getIdentifier(name.substring(8), "id", "android")
            else app.resources.getIdentifier(name, "id", app.packageName)
        val dialog = frontDialog()
        // A showing dialog of the front activity is searched first, then the activity itself.
        val view = dialog?.findViewById<View>(id) ?: front.findViewById(id) ?: return null
        // Without a #n suffix, or with one that is not a number, the view itself is returned.
        val index = spec.substringAfter('#', "").toIntOrNull() ?: return view
        val group = view as ViewGroup
        // A negative index counts from the end: #-1 on a group of 4 children picks child 3.
        return group.getChildAt(if (index < 0) group.childCount + index else index)
    }

    private fun show(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        activities.add(Robolectric.buildActivity(cls, intent).setup().get())
        println("started: ${cls.name}")
        settle()
    }

    /**
     * Lets ten seconds pass, following each activity the app starts; real time passes too (a
     * second), for work the app does on its own threads.
     */
    private fun settle() {
        // Each round sleeps 100 ms of real time, then advances the clock one second.
        repeat(10) {
            Thread.sleep(100)
            pass(1000)
            // Activities that have finished are dropped from the top so the one under them becomes
            // the front again.
            while (front.isFinishing && activities.size > 1) activities.removeAt(activities.size - 1)
            val next = shadowOf(app).nextStartedActivity
            // Only activities of the app's own package are followed. The current screen is saved
            // first, and show then settles the new activity in its turn, which ends this loop.
            if (next != null && next.component?.packageName == app.packageName) {
                snap()
                show(next)
                return
            }
        }
        snap()
    }

    /** The dialog showing over the activity in front, if any. */
    private fun frontDialog(): Dialog? {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
        var context = dialog.context
        // Unwraps the dialog's context down to an Activity, so the dialog counts only when it
        // belongs to the front activity.
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return dialog.takeIf { context === front }
    }

    private fun snap() {
        val dialog = frontDialog()
        val view = dialog?.window?.decorView ?: front.window.decorView
        // A window that has not been laid out has no size and is not captured.
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Names look like 03-DeskClock-dialog.png: the running count, the front class and a suffix
        // when a dialog was captured.
        val file = File(screens, "%02d-%s.png".format(++shots, front.javaClass.simpleName + if (dialog != null) "-dialog" else ""))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
