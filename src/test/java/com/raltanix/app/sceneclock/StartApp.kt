package com.raltanix.app.sceneclock

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command (README): runs the app in Robolectric as a device would. It starts the
 * manifest's LAUNCHER activity, lets the main looper run, starts each activity that the app starts,
 * writes a PNG of each screen that shows under target/screens/ and prints the activity in front.
 * -Dtaps=id1,id2 taps the views with those id names in turn, as a user would.
 * Not a test: surefire runs it only when asked, with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    private val app = RuntimeEnvironment.getApplication()
    private val screens = File("target/screens").apply { mkdirs() }
    private var shots = 0
    private lateinit var front: Activity

    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        show(launch)
        for (name in System.getProperty("taps", "").split(',').filter { it.isNotBlank() }) {
            val view = front.findViewById<View>(app.resources.getIdentifier(name.trim(), "id", app.packageName))
                ?: ShadowDialog.getLatestDialog()?.findViewById(app.resources.getIdentifier(name.trim(), "id", app.packageName))
                ?: error("no view $name on ${front.javaClass.simpleName}")
            println("tap: $name")
            tap(view)
            settle()
        }
        println("front: ${front.javaClass.name}")
    }

    private fun show(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        front = Robolectric.buildActivity(cls, intent).setup().get()
        println("started: ${cls.name}")
        settle()
    }

    /** Lets time pass until nothing more happens, following each activity the app starts. */
    private fun settle() {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val next = shadowOf(app).nextStartedActivity
            if (next != null && next.component?.packageName == app.packageName) {
                snap()
                show(next)
                return
            }
        }
        snap()
    }

    private fun snap() {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val view = dialog?.window?.decorView ?: front.window.decorView
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(screens, "%02d-%s.png".format(++shots, front.javaClass.simpleName + if (dialog != null) "-dialog" else ""))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
