/*
 * Registers each activity's WeakReference with ActivityCollector on create and removes it on
 * destroy, and gives subclasses a Handler bound to the main looper.
 */
package com.raltanix.lib.common.app

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.alarm.common.base.activity.ActivityCollector
import java.lang.ref.WeakReference

abstract class BaseActivity : AppCompatActivity() {

    public lateinit var activityRef: WeakReference<Activity>
    val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityRef = WeakReference(this)
        ActivityCollector.add(activityRef)

    }

    override fun onDestroy() {
        // The same WeakReference instance is passed back, because removal must match the object
        // that was added.
        ActivityCollector.remove(activityRef)
        super.onDestroy()
    }


}
