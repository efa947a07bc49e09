/*
 * Binds each settings widget to a preference key: switch for the on/off settings, duration for the
 * two bedside spinners. Each widget shows the stored value when the screen opens and writes
 * through PreferenceHolder when changed.
 */
package com.raltanix.app.sceneclock.settings

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.Spinner
import app.util.PreferenceHolder
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.data.DataModel

/**
 * The settings that the screens read: 24-hour mode, the clock style and its seconds, and how long
 * the bedside clock keeps the screen on. Each change is stored at once and reported as RESULT_OK.
 */
class SettingsActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val prefs = PreferenceHolder.get()
        // 24-hour mode is read from its key with false as the default. The clock style and seconds
        // switches read through DataModel, so they start from the same defaults the clock screens
        // use.
        switch(R.id.setting_24_hour, prefs.getBoolean(KEY_24_HOUR, false)) { prefs.putBoolean(KEY_24_HOUR, it) }
        switch(R.id.setting_digital_clock, DataModel.getDataModel().clockStyle == DataModel.ClockStyle.DIGITAL) {
            // Writes the exact texts that DataModel compares against.
            prefs.putString(DataModel.KEY_CLOCK_STYLE, if (it) "digital" else "analog")
        }
        switch(R.id.setting_clock_seconds, DataModel.getDataModel().areClockSecondsEnabled()) {
            prefs.putBoolean(DataModel.KEY_CLOCK_SECONDS, it)
        }
        duration(R.id.setting_bedside_standby_time, KEY_STANDBY_TIME)
        duration(R.id.setting_bedside_cartoon_time, KEY_CARTOON_TIME)
    }

    private fun switch(id: Int, checked: Boolean, store: (Boolean) -> Unit) {
        val view = findViewById<CompoundButton>(id)
        // The box is checked before the listener is attached, so showing the stored value neither
        // writes it back nor sets a result.
        view.isChecked = checked
        view.setOnCheckedChangeListener { _, isChecked ->
            store(isChecked)
            setResult(RESULT_OK)
        }
    }

    /** A spinner over bedside_time_entries whose values, in ms, are bedside_time_values. */
    private fun duration(id: Int, key: String) {
        // Index i of these values belongs to entry i of bedside_time_entries, so the spinner
        // position is also the index here.
        val values = resources.getIntArray(R.array.bedside_time_values)
        val spinner = findViewById<Spinner>(id)
        // Nothing stored reads as DEFAULT_SCREEN_ON_TIME, 300000 ms or five minutes. A stored
        // value not in the list gives -1, which is shown as the first entry.
        val stored = PreferenceHolder.get().getLong(key, DEFAULT_SCREEN_ON_TIME)
        spinner.setSelection(values.indexOfFirst { it.toLong() == stored }.coerceAtLeast(0))
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A selection equal to the stored value writes nothing, so a report of the
                // position set above leaves the preference and the result alone.
                if (values[position].toLong() != PreferenceHolder.get().getLong(key, DEFAULT_SCREEN_ON_TIME)) {
                    PreferenceHolder.get().putLong(key, values[position].toLong())
                    setResult(RESULT_OK)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    companion object {
        const val KEY_24_HOUR = "is_24_hour_mode"
        const val KEY_STANDBY_TIME = "bedside_standby_time"
        const val KEY_CARTOON_TIME = "bedside_cartoon_time"
        /** What the bedside clock uses until a time is chosen. */
        const val DEFAULT_SCREEN_ON_TIME = 300000L
    }
}
