package com.raltanix.app.sceneclock.provider

import com.raltanix.app.sceneclock.data.Weekdays

/** An alarm: its time of day, label and the weekdays it repeats on. */
class Alarm {
    var hour = 0
    var minutes = 0
    var label = ""
    var daysOfWeek = Weekdays.NONE
}
