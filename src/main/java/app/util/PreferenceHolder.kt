/*
 * Thin wrapper around the default SharedPreferences of App.context: typed getters pass their
 * defaults through, and each put opens its own editor and applies it, so the value is in memory at
 * once while the disk write happens in the background, and several puts are separate commits.
 */
package app.util

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.raltanix.lib.common.app.App

/**
 * The app's one preference store (the default SharedPreferences of App.context), reached as
 * getInstance(), get() and getPreferences().
 */
class PreferenceHolder private constructor(val preferences: SharedPreferences) {

    /**
     * Returns a fresh editor; batch several changes on it and call apply or commit once.
     */
    fun edit(): SharedPreferences.Editor = preferences.edit()

    fun getBoolean(key: String, defValue: Boolean) = preferences.getBoolean(key, defValue)
    fun getInt(key: String, defValue: Int) = preferences.getInt(key, defValue)
    fun getLong(key: String, defValue: Long) = preferences.getLong(key, defValue)
    fun getString(key: String, defValue: String?): String? = preferences.getString(key, defValue)

    fun putBoolean(key: String, value: Boolean) = edit().putBoolean(key, value).apply()
    fun putInt(key: String, value: Int) = edit().putInt(key, value).apply()
    fun putLong(key: String, value: Long) = edit().putLong(key, value).apply()
    fun putString(key: String, value: String?) = edit().putString(key, value).apply()

    companion object {
        // Each call wraps the default preferences in a new holder; all holders read and write the
        // same store.
        fun getInstance() = PreferenceHolder(getPreferences())
        fun get() = getInstance()
        fun getPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.context)
    }
}
