/*
 * Full-screen screensaver activity that only inflates activity_screensaver; everything it shows
 * comes from that layout.
 */
package com.raltanix.app.sceneclock

import android.app.Activity
import android.os.Bundle

/** The screensaver: the clock, full screen. */
class ScreensaverActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screensaver)
    }
}
