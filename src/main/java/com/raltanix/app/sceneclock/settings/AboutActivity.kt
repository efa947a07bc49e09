/*
 * Shows the installed version name of the app's own package, placed into the about_version string.
 */
package com.raltanix.app.sceneclock.settings

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.raltanix.app.sceneclock.R

/** The app's name and version. */
class AboutActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // Looks up the app's own package, so the name is the one the installed build carries.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version, version)
    }
}
