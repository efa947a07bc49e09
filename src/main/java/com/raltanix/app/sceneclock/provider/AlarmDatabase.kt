/*
 * Keeps scene alarms in SQLite through SQLiteOpenHelper at schema version 1. values turns an Alarm
 * into column values for insert and update, alarm turns a cursor row back, and the column names in
 * both must match those in onCreate. insert gives the Alarm its row id; update and delete find the
 * row by that id. getAlarms reads the whole table.
 */
package com.raltanix.app.sceneclock.provider

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.raltanix.app.sceneclock.data.Weekdays

/** The stored scene alarms: one table with a column for each field of Alarm. */
class AlarmDatabase(context: Context) : SQLiteOpenHelper(context, "alarms.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT keeps the ids of deleted rows from coming back, and ids start at 1, so an
        // Alarm still at id 0 matches no row.
        db.execSQL("CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, alert_mode INTEGER, " +
            "label TEXT, remark TEXT, hour INTEGER, minute INTEGER, start_time INTEGER, end_time INTEGER, " +
            "all_day INTEGER, repeat_mode INTEGER, weekdays INTEGER, early_reminder TEXT, " +
            "delayed_reminder TEXT, reminder_mode INTEGER, alert TEXT, additional TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Stores a new alarm and gives it its id. */
    fun insert(alarm: Alarm) {
        // insertOrThrow throws on a failed insert instead of returning -1, so id only ever takes a
        // real row id.
        alarm.id = writableDatabase.insertOrThrow(TABLE, null, values(alarm))
    }

    fun update(alarm: Alarm) {
        // Matches one row by id, so an alarm never inserted (id 0) changes nothing.
        writableDatabase.update(TABLE, values(alarm), "_id = ?", arrayOf(alarm.id.toString()))
    }

    fun delete(alarm: Alarm) {
        writableDatabase.delete(TABLE, "_id = ?", arrayOf(alarm.id.toString()))
    }

    /** Every stored alarm, oldest first. */
    fun getAlarms(): List<Alarm> = readableDatabase.query(TABLE, null, null, null, null, null, "_id").use { cursor ->
        generateSequence { if (cursor.moveToNext()) alarm(cursor) else null }.toList()
    }

    private fun values(alarm: Alarm) = ContentValues().apply {
        put("alert_mode", alarm.alert_mode)
        put("label", alarm.label)
        put("remark", alarm.remark)
        put("hour", alarm.hour)
        put("minute", alarm.minute)
        put("start_time", alarm.startTime)
        put("end_time", alarm.endTime)
        // SQLite has no boolean type, so all_day holds 1 or 0 and is read back as != 0.
        put("all_day", if (alarm.isAllDay) 1 else 0)
        put("repeat_mode", alarm.repeatMode)
        // Weekdays is stored as its bit mask and rebuilt from it in alarm.
        put("weekdays", alarm.weekdays.coded)
        put("early_reminder", alarm.earlyReminder)
        put("delayed_reminder", alarm.delayedReminder)
        put("reminder_mode", alarm.reminderMode)
        put("alert", alarm.alert)
        put("additional", alarm.additional)
    }

    private fun alarm(c: Cursor) = Alarm().apply {
        // getColumnIndexOrThrow throws if a column is missing, rather than reading at index -1.
        id = c.getLong(c.getColumnIndexOrThrow("_id"))
        alert_mode = c.getInt(c.getColumnIndexOrThrow("alert_mode"))
        label = c.getString(c.getColumnIndexOrThrow("label"))
        remark = c.getString(c.getColumnIndexOrThrow("remark"))
        hour = c.getInt(c.getColumnIndexOrThrow("hour"))
        minute = c.getInt(c.getColumnIndexOrThrow("minute"))
        startTime = c.getLong(c.getColumnIndexOrThrow("start_time"))
        endTime = c.getLong(c.getColumnIndexOrThrow("end_time"))
        isAllDay = c.getInt(c.getColumnIndexOrThrow("all_day")) != 0
        repeatMode = c.getInt(c.getColumnIndexOrThrow("repeat_mode"))
        weekdays = Weekdays(c.getInt(c.getColumnIndexOrThrow("weekdays")))
        earlyReminder = c.getString(c.getColumnIndexOrThrow("early_reminder"))
        delayedReminder = c.getString(c.getColumnIndexOrThrow("delayed_reminder"))
        reminderMode = c.getInt(c.getColumnIndexOrThrow("reminder_mode"))
        alert = c.getString(c.getColumnIndexOrThrow("alert"))
        additional = c.getString(c.getColumnIndexOrThrow("additional"))
    }

    companion object {
        private const val TABLE = "alarms"
    }
}
