/*
 * Holds one alarm as plain mutable fields, which AlarmDatabase copies to and from its columns one
 * by one. A new field needs a matching column there too.
 */
package com.raltanix.app.sceneclock.provider

import com.raltanix.app.sceneclock.data.Weekdays

/**
 * One scene alarm, as the alarm forms fill it in. id is 0 until the alarm is stored. Times are
 * epoch milliseconds; early and delayed reminders are minutes held as text (the early reminders
 * of a schedule are a comma list); additional holds what a scene keeps besides: its list of
 * "HH:mm" times, the package of the app to launch, or the device switches.
 */
class Alarm {
    var id = 0L
    /** The scene type, 1 to 16. */
    var alert_mode = 0
    var label = ""
    var remark = ""
    var hour = 0
    var minute = 0
    var startTime = 0L
    var endTime = 0L
    var isAllDay = false
    var repeatMode = 0
    /**
     * A new alarm repeats on no weekday.
     */
    var weekdays = Weekdays.NONE
    var earlyReminder = ""
    var delayedReminder = ""
    var reminderMode = 0
    /** The sound's URI as text; empty for the default sound. */
    var alert = ""
    var additional = ""

    /**
     * The time is not zero-padded, so 7:05 prints as 7:5. Weekdays prints as its coded mask.
     */
    override fun toString() =
        "Alarm(id=$id, scene=$alert_mode, label=$label, remark=$remark, time=$hour:$minute, " +
            "start=$startTime, end=$endTime, allDay=$isAllDay, repeat=$repeatMode, " +
            "weekdays=${weekdays.coded}, early=$earlyReminder, delayed=$delayedReminder, " +
            "mode=$reminderMode, alert=$alert, additional=$additional)"
}
