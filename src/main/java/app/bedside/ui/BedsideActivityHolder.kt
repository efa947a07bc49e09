package app.bedside.ui

import app.alarm.AlarmChangeListener
import com.raltanix.app.sceneclock.bedside.BedsideActivity

/**
 * Holds the BedsideActivity it is built with and declares no AlarmChangeListener overrides.
 */
class BedsideActivityHolder(private val activity: BedsideActivity) : AlarmChangeListener
