/*
 * Builds the editing screen for one alarm scene. createSceneLayout maps an integer scene type to a
 * new SetAlarmLayout inflated from scene_set_alarm. It adds the sub-views that scene needs, fills
 * them from an Alarm being edited or from the scene's defaults, and installs a done-click handler
 * that turns the sub-view values back into an Alarm. Types 3, 4 and 7 go through
 * createWeekdayLayout, types 5 and 13 through createTimedLayout and type 16 through
 * createAlarmLayout; the other listed types are built inline and pass the listener to separate
 * click-listener classes. When obj is an Alarm, the same object is filled and later reported;
 * otherwise a fresh Alarm() is created, so each call returns its own layout and its own alarm
 * state.
 */
package app.alarm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.alarms.SetAlarmLayout
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAdvanceSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAlarmListSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneAutoOperationSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDateSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneDelaySubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneLauncherAppSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneNotificationSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemarkSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRemindModeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatChoiceSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRepeatSwitchSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneRingtoneSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneSwitchSettingSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTimeSubview
import com.raltanix.app.sceneclock.alarms.subview.AlarmSceneTitleSubview
import com.raltanix.app.sceneclock.alarms.subview.SetAlarmTimeRangeSubView
import com.raltanix.app.sceneclock.alarms.subview.SetAlarmTitleDeleteSubView
import com.raltanix.app.sceneclock.data.Weekdays
import com.raltanix.app.sceneclock.provider.Alarm
import java.util.Calendar

/**
 * A singleton with no fields. Each call inflates new views and keeps no reference to them, so
 * layouts from separate calls share only the Context and any Alarm the caller passed in.
 */
object SceneLayoutFactory {

    /**
     * The callback through which layouts report back. In the three helper methods, onEdit fires
     * from the option sub-view of an existing alarm and onDone from the done button. Every call
     * goes through a safe call, so a null listener turns both clicks into no-ops.
     */
    interface SceneActionListener {
        fun onEdit(alarm: Alarm)
        fun onDone(alarm: Alarm)
    }

    /**
     * Returns a new, detached layout for the scene type. obj selects the mode: an Alarm is edited
     * in place, and anything else, including null, creates a new alarm with defaults. Only type 1
     * also reads a Calendar or Long, as its start time. Types without a branch, for example 0 or
     * 17, fall to the else branch instead of throwing. Branches match by value, so their order in
     * the when does not matter.
     */
    fun createSceneLayout(
        context: Context,
        type: Int,
        obj: Any?,
        listener: SceneActionListener?
    ): SetAlarmLayout {
        return when (type) {
            1 -> {
                // The view is inflated with a null parent, so it gets no layout params from a
                // container and stays detached until the caller adds it. The cast throws
                // ClassCastException if the layout's root is not a SetAlarmLayout.
                val setAlarmLayout = LayoutInflater.from(context)
                    .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

                // Each inline branch passes its own case value to setType, so the layout type
                // always equals the scene type here.
                setAlarmLayout.setType(1)

                val titleSubview = AlarmSceneTitleSubview(context, null)
                val dateTimeRangeSubView = SetAlarmTimeRangeSubView(context, null)
                val dateTimeChoiceSubview = AlarmSceneRepeatChoiceSubview(context, null)
                val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)
                val remarkSubview = AlarmSceneRemarkSubview(context)
                val reminderSubView = AlarmSceneNotificationSubview(context, null)
                // This scene and type 6 tint their add button with the auto_orange colour
                // resource. The other scenes leave the sub-view's own colour.
                reminderSubView.setAddBtnTextColor(context.resources.getColor(R.color.auto_orange))
                // The range sub-view is linked to the repeat-choice sub-view before any calendar
                // is assigned below. If the range sub-view reports a date change when its
                // calendars are set, the choice sub-view is already listening.
                dateTimeRangeSubView.dateChangedListener = dateTimeChoiceSubview
                // Sub-views are handed to the container in this order: title, remark, range,
                // repeat choice, reminder, option. A new sub-view must be added at the matching
                // point to appear in that position.
                setAlarmLayout.addToSubContainer(titleSubview)
                setAlarmLayout.addToSubContainer(remarkSubview)
                setAlarmLayout.addToSubContainer(dateTimeRangeSubView)
                setAlarmLayout.addToSubContainer(dateTimeChoiceSubview)
                setAlarmLayout.addToSubContainer(reminderSubView)
                setAlarmLayout.addToSubContainer(titleOptionSubView)

                // obj decides how the start and end range is seeded. Any other value, including
                // null, leaves the range sub-view's calendars as the sub-view created them.
                when (obj) {
                    is Calendar -> {
                        // Cloned so the range sub-view gets its own instance, and later changes to
                        // it cannot reach the Calendar the caller passed in.
                        val c: Calendar = obj.clone() as Calendar
                        dateTimeRangeSubView.startCalendar = c
                        // The end is one calendar day after the start at the same clock time. On a
                        // lenient calendar (the default), DAY_OF_MONTH + 1 on the last day of a
                        // month rolls over: 31 January 14:00 becomes 1 February 14:00.
                        val endDate = c.clone() as Calendar
                        endDate.set(
                            Calendar.DAY_OF_MONTH,
                            endDate.get(Calendar.DAY_OF_MONTH) + 1
                        );
                        dateTimeRangeSubView.endCalendar = endDate
                    }
                    is Long -> {
                        // A Long is read as epoch milliseconds in the default time zone. It then
                        // gets the same one-day range as a Calendar input.
                        val c = Calendar.getInstance()
                        c.setTimeInMillis(obj)
                        dateTimeRangeSubView.startCalendar = c
                        // The end is cloned from c, not from obj, so adding a day never moves the
                        // start calendar already given to the range sub-view.
                        val endDate = c.clone() as Calendar
                        endDate.set(
                            Calendar.DAY_OF_MONTH,
                            endDate.get(Calendar.DAY_OF_MONTH) + 1
                        );
                        dateTimeRangeSubView.endCalendar = endDate
                    }
                    is Alarm -> {
                        // An existing alarm restores start and end from their own stored
                        // timestamps, so its range length is kept rather than reset to one day.
                        val startCalendar = Calendar.getInstance()
                        startCalendar.setTimeInMillis(obj.startTime)
                        dateTimeRangeSubView.startCalendar = startCalendar
                        val endCalendar = Calendar.getInstance()
                        endCalendar.setTimeInMillis(obj.endTime)
                        dateTimeRangeSubView.endCalendar = endCalendar
                        // The all-day flag is restored only here. New alarms get false in the
                        // defaults block below.
                        dateTimeRangeSubView.allDay = obj.isAllDay
                        titleSubview.setTitle(obj.label)
                        remarkSubview.setTitle(obj.remark)
                        // Repeat mode and weekdays go to the repeat-choice sub-view, which is the
                        // same object linked as the range sub-view's date listener above.
                        dateTimeChoiceSubview.repeatMode = obj.repeatMode
                        dateTimeChoiceSubview.weekdays = obj.weekdays
                        reminderSubView.setEarlyRemind(obj.earlyReminder)
                    }
                }

                // Only an Alarm obj switches this scene into edit mode. A Calendar or Long still
                // counts as a new alarm: the defaults below run, but they leave the range that was
                // just seeded.
                var alarm: Alarm? = null
                if (obj is Alarm) {
                    alarm = obj
                }

                // The option sub-view is shown only for an existing alarm, and its click handler
                // is built around that alarm. For a new alarm it is set to GONE, so it takes no
                // space in the container.
                if (alarm != null) {
                    titleOptionSubView.setVisibility(View.VISIBLE)
                    titleOptionSubView.setOnClickListener(
                        AlarmDeleteClickListener(
                            listener,
                            alarm
                        )
                    )
                } else {
                    titleOptionSubView.setVisibility(View.GONE)
                }
                // After this block alarm is never null. A new alarm gets the schedule title,
                // repeat mode 0, Weekdays.NONE, the early-reminder string "0" and all-day off.
                if (alarm == null) {
                    alarm = Alarm()
                    titleSubview.setTitle(context.resources.getString(R.string.scene_label_schedule))
                    dateTimeChoiceSubview.repeatMode = 0
                    dateTimeChoiceSubview.weekdays = Weekdays.NONE
                    reminderSubView.setEarlyRemind("0")
                    dateTimeRangeSubView.allDay = false
                }

                // The done handler receives the sub-view objects themselves, not their current
                // values, together with the layout and the alarm. Whatever it reads therefore
                // reflects the sub-views at the time it runs.
                setAlarmLayout.setOnDoneClickListener(
                    AlarmTimeRangeSaveListener(
                        dateTimeRangeSubView,
                        setAlarmLayout,
                        alarm,
                        titleSubview,
                        remarkSubview,
                        dateTimeChoiceSubview,
                        reminderSubView,
                        listener
                    )
                )

                setAlarmLayout
            }
            // Custom scene with the widest set of fields: title, remark, time, date, repeat
            // switch, ringtone, advance, delay, remind mode and option. It is saved through
            // AlarmSaveClickListener.
            2 -> {
                val setAlarmLayout = LayoutInflater.from(context)
                    .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

                setAlarmLayout.setType(2)

                val titleSubview = AlarmSceneTitleSubview(context, null)
                val remarkSubview = AlarmSceneRemarkSubview(context)
                val timeSubview = AlarmSceneTimeSubview(context, null)
                val dateSubview = AlarmSceneDateSubview(context, null)
                val dateTimeSubview = AlarmSceneRepeatSwitchSubview(context, null)
                val switchSubview = AlarmSceneRingtoneSubview(context, null)
                val advanceSubview = AlarmSceneAdvanceSubview(context, null)
                val delaySubview = AlarmSceneDelaySubview(context, null)
                val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
                val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)

                setAlarmLayout.addToSubContainer(titleSubview)
                setAlarmLayout.addToSubContainer(remarkSubview)
                setAlarmLayout.addToSubContainer(timeSubview)
                setAlarmLayout.addToSubContainer(dateSubview)
                setAlarmLayout.addToSubContainer(dateTimeSubview)
                setAlarmLayout.addToSubContainer(switchSubview)
                setAlarmLayout.addToSubContainer(advanceSubview)
                setAlarmLayout.addToSubContainer(delaySubview)
                setAlarmLayout.addToSubContainer(remindModeSubview)
                setAlarmLayout.addToSubContainer(titleOptionSubView)


                // In edit mode every stored field is copied into its sub-view. The date sub-view
                // gets only startTime, and the clock time comes from the separate hour and minute
                // fields, not from that timestamp.
                var alarmToEdit: Alarm? = null
                if (obj is Alarm) {
                    alarmToEdit = obj
                }

                if (alarmToEdit != null) {
                    val alarm = alarmToEdit
                    titleSubview.setTitle(alarm.label)
                    remarkSubview.setTitle(alarm.remark)
                    dateTimeSubview.setRepeatMode(alarm.repeatMode)
                    dateTimeSubview.setWeekdays(alarm.weekdays)
                    timeSubview.setTime(alarm.hour, alarm.minute)
                    val c = Calendar.getInstance()
                    c.setTimeInMillis(alarm.startTime)
                    dateSubview.dateCalendar = c
                    // The ringtone sub-view gets its alarm before the alert value. This
                    // setAlarm-then-setAlert order is the same in every edit path in this file
                    // that uses the ringtone sub-view.
                    switchSubview.setAlarm(alarm)
                    switchSubview.setAlert(alarm.alert)
                    advanceSubview.setEarlyReminder(alarm.earlyReminder)
                    delaySubview.setDelayReminder(alarm.delayedReminder)
                    remindModeSubview.setReminderMode(alarm.reminderMode)
                }

                // This repeats the Alarm check made for alarmToEdit. When obj is an Alarm, both
                // names refer to the same object.
                var alarm: Alarm? = null
                if (obj is Alarm) {
                    alarm = obj
                }

                if (alarm != null) {
                    titleOptionSubView.setVisibility(View.VISIBLE)
                    // In this scene the option sub-view is bound to AlarmSelectClickListener,
                    // where several other inline scenes use AlarmDeleteClickListener.
                    titleOptionSubView.setOnClickListener(
                        AlarmSelectClickListener(
                            listener,
                            alarm
                        )
                    )
                } else {
                    titleOptionSubView.setVisibility(View.GONE)
                }
                // A new custom alarm starts at 09:00 on the current date, with repeat mode 0,
                // empty strings for the early and delay reminders, and reminder mode 1. Weekdays
                // are not set, so the repeat sub-view keeps its initial state.
                if (alarm == null) {
                    alarm = Alarm()
                    titleSubview.setTitle(context.resources.getString(R.string.scene_label_custom))
                    dateTimeSubview.setRepeatMode(0)
                    timeSubview.setTime(9, 0)
                    val c = Calendar.getInstance()
                    dateSubview.dateCalendar = c
                    switchSubview.setAlarm(alarm)
                    advanceSubview.setEarlyReminder("")
                    delaySubview.setDelayReminder("")
                    remindModeSubview.setReminderMode(1)
                }

                // The same alarm object is passed whether it was edited or newly created, along
                // with all nine input sub-views and the listener.
                setAlarmLayout.setOnDoneClickListener(
                    AlarmSaveClickListener(
                        alarm,
                        titleSubview,
                        remarkSubview,
                        timeSubview,
                        dateSubview,
                        dateTimeSubview,
                        switchSubview,
                        advanceSubview,
                        delaySubview,
                        remindModeSubview,
                        listener
                    )
                )

                setAlarmLayout
            }
            // Weekday scene with a default of 07:30, Monday to Friday. The same number is passed
            // as the layout type and as the alert_mode written on save.
            3 -> {
                // Weekdays.of receives Calendar day constants. Order here does not matter to a set
                // of days, but every value must be one of the Calendar day constants.
                val weekdays = Weekdays.of(
                    Calendar.MONDAY,
                    Calendar.TUESDAY,
                    Calendar.WEDNESDAY,
                    Calendar.THURSDAY,
                    Calendar.FRIDAY
                )
                val title: String = context.getString(R.string.scene_label_get_up)
                createWeekdayLayout(
                    context, obj, listener,
                    3,
                    3,
                    title, 7, 30, weekdays
                )
            }
            // Weekday scene with a default of 22:30 on all seven days. It uses the same helper and
            // the same type number twice, as in type 3.
            4 -> {
                val weekdays = Weekdays.of(
                    Calendar.MONDAY,
                    Calendar.TUESDAY,
                    Calendar.WEDNESDAY,
                    Calendar.THURSDAY,
                    Calendar.FRIDAY,
                    Calendar.SATURDAY,
                    Calendar.SUNDAY
                )
                val title: String = context.getString(R.string.scene_label_healthy_sleep)
                createWeekdayLayout(
                    context, obj, listener,
                    4,
                    4,
                    title, 22, 30, weekdays
                )
            }
            // The default early reminder is the element at index 5 of the
            // early_reminder_item_showname integer array, converted to its decimal string. The
            // array must hold at least six items, or this throws ArrayIndexOutOfBoundsException.
            5 -> {
                val earlyReminder: String = context.getResources()
                    .getIntArray(R.array.early_reminder_item_showname)[5].toString()
                val title: String = context.getString(R.string.scene_label_birthday)
                // Hands off to the date-based helper, which clears repeat settings on save. Type 5
                // alarms are therefore stored as one-off alarms with alert_mode 5.
                createTimedLayout(
                    context, obj, listener,
                    5,
                    5,
                    title, earlyReminder
                )
            }
            // Multi-time scene. The alarm list sub-view takes the place of a single time picker
            // and holds several times of day in the alarm's additional string.
            6 -> {
                val setAlarmLayout = LayoutInflater.from(context)
                    .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

                setAlarmLayout.setType(6)

                val titleSubview = AlarmSceneTitleSubview(context, null)
                val timeSubview = AlarmSceneAlarmListSubview(context, null)
                timeSubview.setAddBtnTextColor(context.resources.getColor(R.color.auto_orange))
                val dateTimeSubview = AlarmSceneRepeatSwitchSubview(context, null)
                val switchSubview = AlarmSceneRingtoneSubview(context, null)
                val delaySubview = AlarmSceneDelaySubview(context, null)
                val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
                val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)

                setAlarmLayout.addToSubContainer(titleSubview)
                setAlarmLayout.addToSubContainer(timeSubview)
                setAlarmLayout.addToSubContainer(dateTimeSubview)
                setAlarmLayout.addToSubContainer(switchSubview)
                setAlarmLayout.addToSubContainer(delaySubview)
                setAlarmLayout.addToSubContainer(remindModeSubview)
                setAlarmLayout.addToSubContainer(titleOptionSubView)

                // In edit mode the remark goes into the list sub-view's title, and additional
                // restores its list of times. The ringtone, delay and remind-mode sub-views are
                // filled the same way as in the other scenes.
                var alarmToEdit: Alarm? = null
                if (obj is Alarm) {
                    alarmToEdit = obj
                }

                if (alarmToEdit != null) {
                    val alarm = alarmToEdit
                    titleSubview.setTitle(alarm.label)
                    timeSubview.setTitle(alarm.remark)
                    dateTimeSubview.setRepeatMode(alarm.repeatMode)
                    dateTimeSubview.setWeekdays(alarm.weekdays)
                    val c = Calendar.getInstance()
                    c.set(Calendar.HOUR_OF_DAY, alarm.hour)
                    c.set(Calendar.MINUTE, alarm.minute)
                    switchSubview.setAlarm(alarm)
                    switchSubview.setAlert(alarm.alert)
                    delaySubview.setDelayReminder(alarm.delayedReminder)
                    remindModeSubview.setReminderMode(alarm.reminderMode)
                    timeSubview.setAdditional(alarm.additional)
                }

                var alarm: Alarm? = null
                if (obj is Alarm) {
                    alarm = obj
                }

                if (alarm != null) {
                    titleOptionSubView.setVisibility(View.VISIBLE)
                    titleOptionSubView.setOnClickListener(
                        AlarmDeleteClickListener(
                            listener,
                            alarm
                        )
                    )
                } else {
                    titleOptionSubView.setVisibility(View.GONE)
                }
                // A new alarm starts with four comma-separated HH:mm times, repeat mode 1 on all
                // seven days, and both the repeat-mode button and the switch hidden. The hiding
                // happens only in this block, so an edited alarm keeps both controls visible.
                if (alarm == null) {
                    alarm = Alarm()
                    titleSubview.setTitle(context.resources.getString(R.string.scene_label_drink_water))
                    timeSubview.setAdditional("10:00,14:30,17:30,19:00")
                    // setAlarm runs before the repeat sub-view is configured, but no alert is
                    // applied for a new alarm, so the ringtone sub-view keeps its own default
                    // alert.
                    switchSubview.setAlarm(alarm)
                    dateTimeSubview.setRepeatModeBtnVisibility(View.GONE)
                    dateTimeSubview.setSwitchVisibility(View.GONE)
                    dateTimeSubview.setRepeatMode(1)
                    val allWeek: Weekdays = Weekdays.of(
                        Calendar.MONDAY,
                        Calendar.TUESDAY,
                        Calendar.WEDNESDAY,
                        Calendar.THURSDAY,
                        Calendar.FRIDAY,
                        Calendar.SATURDAY,
                        Calendar.SUNDAY
                    )
                    dateTimeSubview.setWeekdays(allWeek)
                }

                // This scene saves through AlarmResetClickListener. It receives the sub-views in a
                // different order from AlarmListSaveClickListener, so the argument order must
                // match that class's constructor.
                setAlarmLayout.setOnDoneClickListener(
                    AlarmResetClickListener(
                        alarm,
                        titleSubview,
                        timeSubview,
                        dateTimeSubview,
                        delaySubview,
                        remindModeSubview,
                        switchSubview,
                        listener
                    )
                )

                setAlarmLayout
            }
            // Weekday scene with a default of 08:00 on all seven days, built by the same helper as
            // types 3 and 4.
            7 -> {
                val weekdays = Weekdays.of(
                    Calendar.MONDAY,
                    Calendar.TUESDAY,
                    Calendar.WEDNESDAY,
                    Calendar.THURSDAY,
                    Calendar.FRIDAY,
                    Calendar.SATURDAY,
                    Calendar.SUNDAY
                )
                val title: String = context.getString(R.string.scene_label_exercises)
                createWeekdayLayout(
                    context, obj, listener,
                    7,
                    7,
                    title, 8, 0, weekdays
                )
            }
            // Multi-time scene like type 6, but without the tinted add button and with different
            // defaults and option handling.
            9 -> {
                val setAlarmLayout = LayoutInflater.from(context)
                    .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

                setAlarmLayout.setType(9)

                val titleSubview = AlarmSceneTitleSubview(context, null)
                val timeSubview = AlarmSceneAlarmListSubview(context, null)
                val dateTimeSubview = AlarmSceneRepeatSwitchSubview(context, null)
                val switchSubview = AlarmSceneRingtoneSubview(context, null)
                val delaySubview = AlarmSceneDelaySubview(context, null)
                val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
                val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)

                setAlarmLayout.addToSubContainer(titleSubview)
                setAlarmLayout.addToSubContainer(timeSubview)
                setAlarmLayout.addToSubContainer(dateTimeSubview)
                setAlarmLayout.addToSubContainer(switchSubview)
                setAlarmLayout.addToSubContainer(delaySubview)
                setAlarmLayout.addToSubContainer(remindModeSubview)
                setAlarmLayout.addToSubContainer(titleOptionSubView)
                var alarmToEdit: Alarm? = null
                if (obj is Alarm) {
                    alarmToEdit = obj
                }

                if (alarmToEdit != null) {
                    val alarm = alarmToEdit
                    titleSubview.setTitle(alarm.label)
                    timeSubview.setTitle(alarm.remark)
                    timeSubview.setAdditional(alarm.additional)
                    dateTimeSubview.setRepeatMode(alarm.repeatMode)
                    dateTimeSubview.setWeekdays(alarm.weekdays)
                    // This scene hides the repeat-mode button only for an existing alarm. A new
                    // alarm leaves it visible.
                    dateTimeSubview.setRepeatModeBtnVisibility(View.GONE)
                    switchSubview.setAlarm(alarm)
                    switchSubview.setAlert(alarm.alert)
                    delaySubview.setDelayReminder(alarm.delayedReminder)
                    remindModeSubview.setReminderMode(alarm.reminderMode)
                }

                var alarm: Alarm? = null
                if (obj is Alarm) {
                    alarm = obj
                }

                if (alarm != null) {
                    titleOptionSubView.setVisibility(View.VISIBLE)
                    // The option sub-view of this scene is bound to AlarmToggleClickListener,
                    // built from the listener and the existing alarm.
                    titleOptionSubView.setOnClickListener(
                        AlarmToggleClickListener(listener, alarm)
                    )
                } else {
                    titleOptionSubView.setVisibility(View.GONE)
                }
                // A new alarm starts with three comma-separated times, repeat mode 2 and all seven
                // days. The repeat sub-view's controls stay visible.
                if (alarm == null) {
                    alarm = Alarm()
                    titleSubview.setTitle(context.resources.getString(R.string.scene_label_best_dining_time))
                    timeSubview.setAdditional("08:30,12:00,18:30")
                    dateTimeSubview.setRepeatMode(2)
                    dateTimeSubview.setWeekdays(
                        Weekdays.of(
                            Calendar.MONDAY,
                            Calendar.TUESDAY,
                            Calendar.WEDNESDAY,
                            Calendar.THURSDAY,
                            Calendar.FRIDAY,
                            Calendar.SATURDAY,
                            Calendar.SUNDAY
                        )
                    )
                    switchSubview.setAlarm(alarm)
                    delaySubview.setDelayReminder("")
                    remindModeSubview.setReminderMode(1)
                }

                // Unlike types 8, 14 and 15, which pass their type number as a final argument to
                // AlarmListSaveClickListener, this call passes no number.
                setAlarmLayout.setOnDoneClickListener(
                    AlarmListSaveClickListener(
                        alarm,
                        titleSubview,
                        timeSubview,
                        dateTimeSubview,
                        delaySubview,
                        remindModeSubview,
                        switchSubview,
                        listener
                    )
                )

                setAlarmLayout
            }
            // Switch scene. A switch-setting sub-view and an auto-operation sub-view come right
            // after the title, ahead of the time and date controls.
            11 -> {
                val setAlarmLayout = LayoutInflater.from(context)
                    .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

                setAlarmLayout.setType(11)

                val titleSubview = AlarmSceneTitleSubview(context, null)
                val switchSubview = AlarmSceneSwitchSettingSubview(context, null)
                // Lets the switch sub-view's title wrap over several lines instead of being held
                // to one line.
                switchSubview.setTitleSingleLine(false)
                setAlarmLayout.addToSubContainer(titleSubview)
                setAlarmLayout.addToSubContainer(switchSubview)

                val autoAlarmSubview = AlarmSceneAutoOperationSubview(context, null)
                setAlarmLayout.addToSubContainer(autoAlarmSubview)

                val timeSubview = AlarmSceneTimeSubview(context, null)
                val dateSubview = AlarmSceneDateSubview(context, null)
                val dateTimeSubview = AlarmSceneRepeatSwitchSubview(context, null)
                val alertSubview = AlarmSceneRingtoneSubview(context, null)
                val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
                val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)
                setAlarmLayout.addToSubContainer(timeSubview)
                setAlarmLayout.addToSubContainer(dateSubview)
                setAlarmLayout.addToSubContainer(dateTimeSubview)
                setAlarmLayout.addToSubContainer(alertSubview)
                setAlarmLayout.addToSubContainer(remindModeSubview)
                setAlarmLayout.addToSubContainer(titleOptionSubView)

                var alarmToEdit: Alarm? = null
                if (obj is Alarm) {
                    alarmToEdit = obj
                }

                // The same additional string goes to both the switch sub-view and the
                // auto-operation sub-view, so both restore their state from one stored field.
                if (alarmToEdit != null) {
                    val alarm = alarmToEdit
                    titleSubview.setTitle(alarm.label)
                    switchSubview.setAdditional(alarm.additional)
                    autoAlarmSubview.setAdditional(alarm.additional)
                    timeSubview.setTime(alarm.hour, alarm.minute)
                    val c = Calendar.getInstance()
                    c.setTimeInMillis(alarm.startTime)
                    dateSubview.dateCalendar = c
                    dateTimeSubview.setRepeatMode(alarm.repeatMode)
                    dateTimeSubview.setWeekdays(alarm.weekdays)
                    remindModeSubview.setReminderMode(alarm.reminderMode)
                    alertSubview.setAlarm(alarm)
                    alertSubview.setAlert(alarm.alert)
                }

                var alarm: Alarm? = null
                if (obj is Alarm) {
                    alarm = obj
                }

                if (alarm != null) {
                    titleOptionSubView.setVisibility(View.VISIBLE)
                    titleOptionSubView.setOnClickListener(AlarmDeleteClickListener(listener, alarm))
                } else {
                    titleOptionSubView.setVisibility(View.GONE)
                }

                // A new switch alarm starts at 10:00 on the current date with reminder mode 1.
                // Repeat settings are left to the repeat sub-view's initial state.
                if (alarm == null) {
                    alarm = Alarm()
                    titleSubview.setTitle(context.resources.getString(R.string.scene_label_switch))
                    val now = Calendar.getInstance()
                    dateSubview.dateCalendar = now
                    alertSubview.setAlarm(alarm)
                    timeSubview.setTime(10, 0)
                    dateSubview.dateCalendar = Calendar.getInstance()
                    remindModeSubview.setReminderMode(1)
                }

                // The done handler receives both the switch and the auto-operation sub-views,
                // because each was filled from additional and each may feed it back.
                setAlarmLayout.setOnDoneClickListener(
                    AlarmSwitchSaveClickListener(
                        alarm,
                        titleSubview,
                        dateTimeSubview,
                        remindModeSubview,
                        timeSubview,
                        dateSubview,
                        switchSubview,
                        autoAlarmSubview,
                        alertSubview,
                        listener
                    )
                )

                setAlarmLayout
            }
            // Launch-app scene. The launcher-app sub-view sits directly under the title and holds
            // its state in the alarm's additional string.
            12 -> {
                val setAlarmLayout = LayoutInflater.from(context)
                    .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

                setAlarmLayout.setType(12)

                val titleSubview = AlarmSceneTitleSubview(context, null)
                val placeSubView = AlarmSceneLauncherAppSubview(context, null)
                val timeSubview = AlarmSceneTimeSubview(context, null)
                val dateSubview = AlarmSceneDateSubview(context, null)
                val dateTimeSubview = AlarmSceneRepeatSwitchSubview(context, null)
                val switchSubview = AlarmSceneRingtoneSubview(context, null)
                val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
                val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)
                setAlarmLayout.addToSubContainer(titleSubview)
                setAlarmLayout.addToSubContainer(placeSubView)
                setAlarmLayout.addToSubContainer(timeSubview)
                setAlarmLayout.addToSubContainer(dateSubview)
                setAlarmLayout.addToSubContainer(dateTimeSubview)
                setAlarmLayout.addToSubContainer(switchSubview)
                setAlarmLayout.addToSubContainer(remindModeSubview)
                setAlarmLayout.addToSubContainer(titleOptionSubView)

                var alarmToEdit: Alarm? = null
                if (obj is Alarm) {
                    alarmToEdit = obj
                }

                if (alarmToEdit != null) {
                    val alarm = alarmToEdit
                    titleSubview.setTitle(alarm.label)
                    timeSubview.setTime(alarm.hour, alarm.minute)
                    val c = Calendar.getInstance()
                    c.setTimeInMillis(alarm.startTime)
                    dateSubview.dateCalendar = c
                    dateTimeSubview.setRepeatMode(alarm.repeatMode)
                    dateTimeSubview.setWeekdays(alarm.weekdays)
                    remindModeSubview.setReminderMode(alarm.reminderMode)
                    // This sub-view takes additional through a property, unlike the setAdditional
                    // calls in the other scenes.
                    placeSubView.additional = alarm.additional
                    switchSubview.setAlarm(alarm)
                    switchSubview.setAlert(alarm.alert)
                }

                var alarm: Alarm? = null
                if (obj is Alarm) {
                    alarm = obj
                }
                if (alarm != null) {
                    titleOptionSubView.setVisibility(View.VISIBLE)
                    // The option sub-view of this scene is bound to AlarmShareClickListener.
                    titleOptionSubView.setOnClickListener(AlarmShareClickListener(listener, alarm))
                } else {
                    titleOptionSubView.setVisibility(View.GONE)
                }
                // A new launch-app alarm starts at 10:00 on the current date with reminder mode 1.
                // No app is chosen, so placeSubView keeps its initial additional value.
                if (alarm == null) {
                    alarm = Alarm()
                    titleSubview.setTitle(context.resources.getString(R.string.scene_label_launch_app))
                    val now = Calendar.getInstance()
                    dateSubview.dateCalendar = now
                    switchSubview.setAlarm(alarm)
                    timeSubview.setTime(10, 0)

                    dateSubview.dateCalendar = Calendar.getInstance()
                    remindModeSubview.setReminderMode(1)
                }

                // Saved through AlarmDateSaveClickListener, which gets the launcher-app sub-view
                // so the chosen app reaches the alarm.
                setAlarmLayout.setOnDoneClickListener(
                    AlarmDateSaveClickListener(
                        alarm,
                        titleSubview,
                        dateTimeSubview,
                        timeSubview,
                        dateSubview,
                        placeSubView,
                        switchSubview,
                        remindModeSubview,
                        listener
                    )
                )

                setAlarmLayout
            }
            // Multi-time scene built like types 8, 9 and 14, sharing AlarmListSaveClickListener
            // with them.
            15 -> {
                val setAlarmLayout = LayoutInflater.from(context)
                    .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

                setAlarmLayout.setType(15)

                val titleSubview = AlarmSceneTitleSubview(context, null)
                val timeSubview = AlarmSceneAlarmListSubview(context, null)
                val dateTimeSubview = AlarmSceneRepeatSwitchSubview(context, null)
                val switchSubview = AlarmSceneRingtoneSubview(context, null)
                val delaySubview = AlarmSceneDelaySubview(context, null)
                val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
                val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)

                setAlarmLayout.addToSubContainer(titleSubview)
                setAlarmLayout.addToSubContainer(timeSubview)
                setAlarmLayout.addToSubContainer(dateTimeSubview)
                setAlarmLayout.addToSubContainer(switchSubview)
                setAlarmLayout.addToSubContainer(delaySubview)
                setAlarmLayout.addToSubContainer(remindModeSubview)
                setAlarmLayout.addToSubContainer(titleOptionSubView)

                var alarmToEdit: Alarm? = null
                if (obj is Alarm) {
                    alarmToEdit = obj
                }

                if (alarmToEdit != null) {
                    val alarm = alarmToEdit
                    titleSubview.setTitle(alarm.label)
                    timeSubview.setTitle(alarm.remark)
                    timeSubview.setAdditional(alarm.additional)
                    dateTimeSubview.setRepeatMode(alarm.repeatMode)
                    dateTimeSubview.setWeekdays(alarm.weekdays)
                    switchSubview.setAlarm(alarm)
                    switchSubview.setAlert(alarm.alert)
                    delaySubview.setDelayReminder(alarm.delayedReminder)
                    remindModeSubview.setReminderMode(alarm.reminderMode)
                }

                var alarm: Alarm? = null
                if (obj is Alarm) {
                    alarm = obj
                }

                if (alarm != null) {
                    titleOptionSubView.setVisibility(View.VISIBLE)
                    titleOptionSubView.setOnClickListener(
                        AlarmDeleteClickListener(listener, alarm)
                    )
                } else {
                    titleOptionSubView.setVisibility(View.GONE)
                }
                if (alarm == null) {
                    alarm = Alarm()
                    titleSubview.setTitle(context.resources.getString(R.string.scene_label_sedentary_remind))
                    // A new alarm starts with two comma-separated times, repeat mode 2 on all
                    // seven days, and the repeat-mode button and switch hidden. An edited alarm
                    // keeps both visible.
                    timeSubview.setAdditional("10:30,15:30")
                    dateTimeSubview.setRepeatModeBtnVisibility(View.GONE)
                    dateTimeSubview.setSwitchVisibility(View.GONE)
                    dateTimeSubview.setRepeatMode(2)
                    dateTimeSubview.setWeekdays(
                        Weekdays.of(
                            Calendar.MONDAY,
                            Calendar.TUESDAY,
                            Calendar.WEDNESDAY,
                            Calendar.THURSDAY,
                            Calendar.FRIDAY,
                            Calendar.SATURDAY,
                            Calendar.SUNDAY
                        )
                    )
                    switchSubview.setAlarm(alarm)
                    delaySubview.setDelayReminder("")
                    remindModeSubview.setReminderMode(1)
                }

                // Passes 15 as the final argument, as types 8 and 14 pass their own numbers.
                setAlarmLayout.setOnDoneClickListener(
                    AlarmListSaveClickListener(
                        alarm,
                        titleSubview,
                        timeSubview,
                        dateTimeSubview,
                        delaySubview,
                        remindModeSubview,
                        switchSubview,
                        listener, 15
                    )
                )

                setAlarmLayout
            }
            // Single-time scene without date, advance or list sub-views. Its option sub-view is
            // bound to AlarmCopyClickListener.
            10 -> {
                val setAlarmLayout = LayoutInflater.from(context)
                    .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

                setAlarmLayout.setType(10)

                val titleSubview = AlarmSceneTitleSubview(context, null)
                val timeSubview = AlarmSceneTimeSubview(context, null)
                val dateTimeSubview = AlarmSceneRepeatSwitchSubview(context, null)
                val switchSubview = AlarmSceneRingtoneSubview(context, null)
                val delaySubview = AlarmSceneDelaySubview(context, null)
                val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
                val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)

                setAlarmLayout.addToSubContainer(titleSubview)
                setAlarmLayout.addToSubContainer(timeSubview)
                setAlarmLayout.addToSubContainer(dateTimeSubview)
                setAlarmLayout.addToSubContainer(switchSubview)
                setAlarmLayout.addToSubContainer(delaySubview)
                setAlarmLayout.addToSubContainer(remindModeSubview)
                setAlarmLayout.addToSubContainer(titleOptionSubView)

                var alarmToEdit: Alarm? = null
                if (obj is Alarm) {
                    alarmToEdit = obj
                }

                if (alarmToEdit != null) {
                    val alarm = alarmToEdit
                    titleSubview.setTitle(alarm.label)
                    dateTimeSubview.setRepeatMode(alarm.repeatMode)
                    dateTimeSubview.setWeekdays(alarm.weekdays)
                    timeSubview.setTime(alarm.hour, alarm.minute)
                    switchSubview.setAlarm(alarm)
                    switchSubview.setAlert(alarm.alert)
                    delaySubview.setDelayReminder(alarm.delayedReminder)
                    remindModeSubview.setReminderMode(alarm.reminderMode)
                }

                var alarm: Alarm? = null
                if (obj is Alarm) {
                    alarm = obj
                }

                if (alarm != null) {
                    titleOptionSubView.setVisibility(View.VISIBLE)
                    titleOptionSubView.setOnClickListener(AlarmCopyClickListener(listener, alarm))
                } else {
                    titleOptionSubView.setVisibility(View.GONE)
                }
                // A new alarm starts at 19:30 with repeat mode 2 on Saturday and Sunday only.
                // Delay is an empty string and reminder mode is 1.
                if (alarm == null) {
                    alarm = Alarm()
                    titleSubview.setTitle(context.resources.getString(R.string.scene_label_greeting))
                    dateTimeSubview.setRepeatMode(2)
                    dateTimeSubview.setWeekdays(Weekdays.of(Calendar.SATURDAY, Calendar.SUNDAY))
                    timeSubview.setTime(19, 30)
                    switchSubview.setAlarm(alarm)
                    delaySubview.setDelayReminder("")
                    remindModeSubview.setReminderMode(1)
                }

                setAlarmLayout.setOnDoneClickListener(
                    AlarmTimeSaveClickListener(
                        alarm,
                        titleSubview,
                        timeSubview,
                        dateTimeSubview,
                        delaySubview,
                        remindModeSubview,
                        switchSubview,
                        listener
                    )
                )

                setAlarmLayout
            }
            // Works like type 5 but reads index 6 of early_reminder_item_showname, so the array
            // must hold at least seven items.
            13 -> {
                val earlyReminder: String = context.getResources()
                    .getIntArray(R.array.early_reminder_item_showname)[6].toString()
                val title: String = context.getString(R.string.scene_label_anniversary)
                createTimedLayout(
                    context, obj, listener,
                    13,
                    13,
                    title, earlyReminder
                )
            }
            // Multi-time scene. The repeat-mode button is hidden in both the edit and the create
            // path.
            8 -> {
                val setAlarmLayout = LayoutInflater.from(context)
                    .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

                setAlarmLayout.setType(8)

                val titleSubview = AlarmSceneTitleSubview(context, null)
                val timeSubview = AlarmSceneAlarmListSubview(context, null)
                val dateTimeSubview = AlarmSceneRepeatSwitchSubview(context, null)
                val switchSubview = AlarmSceneRingtoneSubview(context, null)
                val delaySubview = AlarmSceneDelaySubview(context, null)
                val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
                val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)

                setAlarmLayout.addToSubContainer(titleSubview)
                setAlarmLayout.addToSubContainer(timeSubview)
                setAlarmLayout.addToSubContainer(dateTimeSubview)
                setAlarmLayout.addToSubContainer(switchSubview)
                setAlarmLayout.addToSubContainer(delaySubview)
                setAlarmLayout.addToSubContainer(remindModeSubview)
                setAlarmLayout.addToSubContainer(titleOptionSubView)

                var alarmToEdit: Alarm? = null
                if (obj is Alarm) {
                    alarmToEdit = obj
                }

                if (alarmToEdit != null) {
                    val alarm = alarmToEdit
                    titleSubview.setTitle(alarm.label)
                    timeSubview.setTitle(alarm.remark)
                    timeSubview.setAdditional(alarm.additional)
                    dateTimeSubview.setRepeatModeBtnVisibility(View.GONE)
                    dateTimeSubview.setRepeatMode(alarm.repeatMode)
                    dateTimeSubview.setWeekdays(alarm.weekdays)
                    switchSubview.setAlarm(alarm)
                    switchSubview.setAlert(alarm.alert)
                    delaySubview.setDelayReminder(alarm.delayedReminder)
                    remindModeSubview.setReminderMode(alarm.reminderMode)
                }

                var alarm: Alarm? = null
                if (obj is Alarm) {
                    alarm = obj
                }

                if (alarm != null) {
                    titleOptionSubView.setVisibility(View.VISIBLE)
                    titleOptionSubView.setOnClickListener(
                        AlarmDeleteClickListener(
                            listener,
                            alarm
                        )
                    )
                } else {
                    titleOptionSubView.setVisibility(View.GONE)
                }
                if (alarm == null) {
                    alarm = Alarm()
                    titleSubview.setTitle(context.resources.getString(R.string.scene_label_take_medicine))
                    // The remark hint comes from the medicine_remark string and is set only for a
                    // new alarm. An edited alarm shows its stored remark in the title slot
                    // instead.
                    timeSubview.setHint(context.getString(R.string.medicine_remark))
                    // Three comma-separated HH:mm times seed the list, and repeat mode 1 applies
                    // them on all seven days.
                    timeSubview.setAdditional("09:00,12:30,19:00")
                    dateTimeSubview.setRepeatModeBtnVisibility(View.GONE)
                    dateTimeSubview.setRepeatMode(1)
                    dateTimeSubview.setWeekdays(
                        Weekdays.of(
                            Calendar.MONDAY,
                            Calendar.TUESDAY,
                            Calendar.WEDNESDAY,
                            Calendar.THURSDAY,
                            Calendar.FRIDAY,
                            Calendar.SATURDAY,
                            Calendar.SUNDAY
                        )
                    )
                    switchSubview.setAlarm(alarm)
                    delaySubview.setDelayReminder("")
                    remindModeSubview.setReminderMode(1)
                }

                // Passes 8 as the final argument to AlarmListSaveClickListener.
                setAlarmLayout.setOnDoneClickListener(
                    AlarmListSaveClickListener(
                        alarm,
                        titleSubview,
                        timeSubview,
                        dateTimeSubview,
                        delaySubview,
                        remindModeSubview,
                        switchSubview,
                        listener, 8
                    )
                )

                setAlarmLayout
            }
            // Multi-time scene like type 15. For a new alarm it hides both the repeat-mode button
            // and the switch.
            14 -> {
                val setAlarmLayout = LayoutInflater.from(context)
                    .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

                setAlarmLayout.setType(14)

                val titleSubview = AlarmSceneTitleSubview(context, null)
                val timeSubview = AlarmSceneAlarmListSubview(context, null)
                val dateTimeSubview = AlarmSceneRepeatSwitchSubview(context, null)
                val switchSubview = AlarmSceneRingtoneSubview(context, null)
                val delaySubview = AlarmSceneDelaySubview(context, null)
                val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
                val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)

                setAlarmLayout.addToSubContainer(titleSubview)
                setAlarmLayout.addToSubContainer(timeSubview)
                setAlarmLayout.addToSubContainer(dateTimeSubview)
                setAlarmLayout.addToSubContainer(switchSubview)
                setAlarmLayout.addToSubContainer(delaySubview)
                setAlarmLayout.addToSubContainer(remindModeSubview)
                setAlarmLayout.addToSubContainer(titleOptionSubView)

                var alarmToEdit: Alarm? = null
                if (obj is Alarm) {
                    alarmToEdit = obj
                }

                if (alarmToEdit != null) {
                    val alarm = alarmToEdit
                    titleSubview.setTitle(alarm.label)
                    timeSubview.setTitle(alarm.remark)
                    timeSubview.setAdditional(alarm.additional)
                    dateTimeSubview.setRepeatMode(alarm.repeatMode)
                    dateTimeSubview.setWeekdays(alarm.weekdays)
                    switchSubview.setAlarm(alarm)
                    switchSubview.setAlert(alarm.alert)
                    delaySubview.setDelayReminder(alarm.delayedReminder)
                    remindModeSubview.setReminderMode(alarm.reminderMode)
                }

                var alarm: Alarm? = null
                if (obj is Alarm) {
                    alarm = obj
                }

                if (alarm != null) {
                    titleOptionSubView.setVisibility(View.VISIBLE)
                    titleOptionSubView.setOnClickListener(
                        AlarmDeleteClickListener(
                            listener,
                            alarm
                        )
                    )
                } else {
                    titleOptionSubView.setVisibility(View.GONE)
                }
                if (alarm == null) {
                    alarm = Alarm()
                    titleSubview.setTitle(context.resources.getString(R.string.scene_label_relax_your_eyes))
                    // A new alarm starts with two comma-separated times, repeat mode 2 and all
                    // seven days.
                    timeSubview.setAdditional("11:00,16:00")
                    dateTimeSubview.setRepeatModeBtnVisibility(View.GONE)
                    dateTimeSubview.setSwitchVisibility(View.GONE)
                    dateTimeSubview.setRepeatMode(2)
                    dateTimeSubview.setWeekdays(
                        Weekdays.of(
                            Calendar.MONDAY,
                            Calendar.TUESDAY,
                            Calendar.WEDNESDAY,
                            Calendar.THURSDAY,
                            Calendar.FRIDAY,
                            Calendar.SATURDAY,
                            Calendar.SUNDAY
                        )
                    )
                    switchSubview.setAlarm(alarm)
                    delaySubview.setDelayReminder("")
                    remindModeSubview.setReminderMode(1)
                }

                // Passes 14 as the final argument to AlarmListSaveClickListener.
                setAlarmLayout.setOnDoneClickListener(
                    AlarmListSaveClickListener(
                        alarm,
                        titleSubview,
                        timeSubview,
                        dateTimeSubview,
                        delaySubview,
                        remindModeSubview,
                        switchSubview,
                        listener, 14
                    )
                )

                setAlarmLayout
            }
            16 -> {
                // Type 16 is built entirely by createAlarmLayout, which fixes its own layout type
                // and alert_mode at 16.
                createAlarmLayout(context, obj, listener)
            }
            else -> {
                // Unknown scene type: empty layout that reports a blank alarm when done
                val setAlarmLayout = LayoutInflater.from(context)
                    .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout
                // The fallback layout has no sub-views and no setType call. Each done click
                // creates a brand-new Alarm(), so repeated clicks never report the same instance.
                setAlarmLayout.setOnDoneClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        listener?.onDone(Alarm())
                    }
                })

                setAlarmLayout
            }
        }
    }

    /**
     * Builds the one-off scene of type 16, with title, time, date, ringtone, advance, delay,
     * remind mode and option. An Alarm obj is edited in place; anything else creates one with the
     * credit-card-payment title. The option sub-view reports onEdit for an existing alarm, and
     * done writes every input back and reports onDone.
     */
    fun createAlarmLayout(
        context: Context, obj: Any?,
        listener: SceneActionListener?
    ): SetAlarmLayout {
        val setAlarmLayout = LayoutInflater.from(context)
            .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

        // Always type 16, whatever scene the caller asked for. createSceneLayout reaches this
        // method only for type 16.
        setAlarmLayout.setType(16)
        val titleSubview = AlarmSceneTitleSubview(context, null)
        setAlarmLayout.addToSubContainer(titleSubview)
        val timeSubview = AlarmSceneTimeSubview(context, null)
        setAlarmLayout.addToSubContainer(timeSubview)
        val dateSubview = AlarmSceneDateSubview(context, null)
        setAlarmLayout.addToSubContainer(dateSubview)
        val switchSubview = AlarmSceneRingtoneSubview(context, null)
        setAlarmLayout.addToSubContainer(switchSubview)
        val advanceSubview = AlarmSceneAdvanceSubview(context, null)
        setAlarmLayout.addToSubContainer(advanceSubview)
        val delaySubview = AlarmSceneDelaySubview(context, null)
        setAlarmLayout.addToSubContainer(delaySubview)
        val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
        setAlarmLayout.addToSubContainer(remindModeSubview)
        val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)
        setAlarmLayout.addToSubContainer(titleOptionSubView)

        var alarmToEdit: Alarm? = null
        if (obj is Alarm) {
            alarmToEdit = obj
        }

        // Edit mode restores the date from startTime alone. The clock time comes from the separate
        // hour and minute fields.
        if (alarmToEdit != null) {
            val alarm = alarmToEdit
            titleSubview.setTitle(alarm.label)
            timeSubview.setTime(alarm.hour, alarm.minute)
            val c = Calendar.getInstance()
            c.setTimeInMillis(alarm.startTime)
            dateSubview.dateCalendar = c
            switchSubview.setAlarm(alarm)
            switchSubview.setAlert(alarm.alert)
            advanceSubview.setEarlyReminder(alarm.earlyReminder)
            delaySubview.setDelayReminder(alarm.delayedReminder)
            remindModeSubview.setReminderMode(alarm.reminderMode)
        }

        var alarm: Alarm? = null
        if (obj is Alarm) {
            alarm = obj
        }

        // Copied into a non-null val so the click handler below can capture it. Clicking the
        // option sub-view calls onEdit with the caller's own alarm and changes nothing here.
        if (alarm != null) {
            val existingAlarm: Alarm = alarm
            titleOptionSubView.setVisibility(View.VISIBLE)
            titleOptionSubView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onEdit(existingAlarm)
                }
            })
        } else {
            titleOptionSubView.setVisibility(View.GONE)
        }
        // A new alarm gets 10:30 on the current date and the early reminder from index 5 of
        // early_reminder_item_showname, which needs at least six items. Unlike createTimedLayout,
        // delay and reminder mode are left to the sub-views' initial state.
        if (alarm == null) {
            alarm = Alarm()
            val title = context.resources.getString(R.string.scene_label_credit_card_payment)
            titleSubview.setTitle(title)
            timeSubview.setTime(10, 30)
            val c = Calendar.getInstance()
            dateSubview.dateCalendar = c
            advanceSubview.setEarlyReminder(
                context.resources
                    .getIntArray(R.array.early_reminder_item_showname)[5].toString()
            )
            switchSubview.setAlarm(alarm)
        }

        // When editing, this is the caller's Alarm, so the assignments in the handler change that
        // object before onDone is called, even if the caller never stores the result.
        val alarmToSave: Alarm = alarm
        setAlarmLayout.setOnDoneClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // alert_mode is fixed at 16 on every save, matching the setType call above.
                alarmToSave.alert_mode = 16
                alarmToSave.label = titleSubview.getTitle()
                alarmToSave.hour = timeSubview.hour
                alarmToSave.minute = timeSubview.min
                // Start and end both take the date calendar's full timestamp, including whatever
                // clock time it carries. A new alarm's date comes from Calendar.getInstance(),
                // which holds the current time of day. Hour and minute are stored separately from
                // timeSubview and are not merged into that timestamp.
                val c = dateSubview.dateCalendar
                alarmToSave.startTime = c.timeInMillis
                alarmToSave.endTime = c.timeInMillis
                // Repeat mode 0 and Weekdays.NONE are written on every save, so this layout only
                // produces one-off alarms, even when the edited alarm had repeat settings.
                alarmToSave.repeatMode = 0
                alarmToSave.weekdays = Weekdays.NONE
                alarmToSave.earlyReminder = advanceSubview.getEarlyReminder()
                alarmToSave.delayedReminder = delaySubview.getDelayReminder()
                alarmToSave.reminderMode = remindModeSubview.getReminderMode()
                alarmToSave.alert = switchSubview.getAlert()
                // Called on every click with the same object. A second click re-reads the
                // sub-views and reports the same alarm again.
                listener?.onDone(alarmToSave)
            }
        })

        return setAlarmLayout
    }

    /**
     * Shared builder for one-off date scenes (types 5 and 13). layoutType goes to setType, and
     * sceneType is written to alert_mode on save. title and defaultEarlyReminder are used only
     * when obj is not an Alarm.
     */
    fun createTimedLayout(
        context: Context, obj: Any?,
        listener: SceneActionListener?,
        layoutType: Int,
        sceneType: Int,
        title: String,
        defaultEarlyReminder: String
    ): SetAlarmLayout {
        val setAlarmLayout = LayoutInflater.from(context)
            .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

        setAlarmLayout.setType(layoutType)

        val titleSubview = AlarmSceneTitleSubview(context, null)
        val dateSubview = AlarmSceneDateSubview(context, null)
        val timeSubview = AlarmSceneTimeSubview(context, null)
        val switchSubview = AlarmSceneRingtoneSubview(context, null)
        val advanceSubview = AlarmSceneAdvanceSubview(context, null)
        val delaySubview = AlarmSceneDelaySubview(context, null)
        val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
        val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)

        setAlarmLayout.addToSubContainer(titleSubview)
        // In this layout the date sub-view comes before the time sub-view. In createAlarmLayout
        // the time sub-view comes first.
        setAlarmLayout.addToSubContainer(dateSubview)
        setAlarmLayout.addToSubContainer(timeSubview)
        setAlarmLayout.addToSubContainer(switchSubview)
        setAlarmLayout.addToSubContainer(advanceSubview)
        setAlarmLayout.addToSubContainer(delaySubview)
        setAlarmLayout.addToSubContainer(remindModeSubview)
        setAlarmLayout.addToSubContainer(titleOptionSubView)

        var alarmToEdit: Alarm? = null
        if (obj is Alarm) {
            alarmToEdit = obj
        }

        // The same edit-mode filling as createAlarmLayout: the date from startTime, the clock time
        // from hour and minute, and the alert applied after setAlarm.
        if (alarmToEdit != null) {
            val alarm = alarmToEdit
            titleSubview.setTitle(alarm.label)
            timeSubview.setTime(alarm.hour, alarm.minute)
            val c = Calendar.getInstance()
            c.setTimeInMillis(alarm.startTime)
            dateSubview.dateCalendar = c
            switchSubview.setAlarm(alarm)
            switchSubview.setAlert(alarm.alert)
            advanceSubview.setEarlyReminder(alarm.earlyReminder)
            delaySubview.setDelayReminder(alarm.delayedReminder)
            remindModeSubview.setReminderMode(alarm.reminderMode)
        }

        var alarm: Alarm? = null
        if (obj is Alarm) {
            alarm = obj
        }

        // The option sub-view reports onEdit with the existing alarm. It never appears for new
        // alarms, because those set it to GONE.
        if (alarm != null) {
            val existingAlarm: Alarm = alarm
            titleOptionSubView.setVisibility(View.VISIBLE)
            titleOptionSubView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onEdit(existingAlarm)
                }
            })
        } else {
            titleOptionSubView.setVisibility(View.GONE)
        }
        // A new alarm gets the given title, 10:00 on the current date, the given early reminder,
        // an empty delay string and reminder mode 1.
        if (alarm == null) {
            alarm = Alarm()

            titleSubview.setTitle(title)
            timeSubview.setTime(10, 0)
            val c = Calendar.getInstance()
            dateSubview.dateCalendar = c
            advanceSubview.setEarlyReminder(defaultEarlyReminder)
            switchSubview.setAlarm(alarm)
            delaySubview.setDelayReminder("")
            remindModeSubview.setReminderMode(1)
        }

        val alarmToSave: Alarm = alarm
        setAlarmLayout.setOnDoneClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The scene type passed in is stored as alert_mode. Types 5 and 13 pass their own
                // case value.
                alarmToSave.alert_mode = sceneType
                alarmToSave.label = titleSubview.getTitle()
                alarmToSave.hour = timeSubview.hour
                alarmToSave.minute = timeSubview.min
                val c = dateSubview.dateCalendar
                // Start and end are set to the same instant, so the stored range has zero length.
                // For example, a date of 10 June at 10:00 stores that one instant in both fields.
                alarmToSave.startTime = c.timeInMillis
                alarmToSave.endTime = c.timeInMillis
                // Repeat settings are cleared on every save, as in createAlarmLayout.
                alarmToSave.repeatMode = 0
                alarmToSave.weekdays = Weekdays.NONE
                alarmToSave.earlyReminder = advanceSubview.getEarlyReminder()
                alarmToSave.delayedReminder = delaySubview.getDelayReminder()
                alarmToSave.reminderMode = remindModeSubview.getReminderMode()
                alarmToSave.alert = switchSubview.getAlert()
                listener?.onDone(alarmToSave)
            }
        })

        return setAlarmLayout
    }

    /**
     * Shared builder for repeating weekday scenes (types 3, 4 and 7). The defaults apply only when
     * o is not an Alarm. The repeat-mode button is hidden in both modes, and the saved repeat
     * settings come from the repeat sub-view.
     */
    fun createWeekdayLayout(
        context: Context, o: Any?,
        listener: SceneActionListener?,
        layoutType: Int,
        sceneType: Int,
        title: String,
        defaultHour: Int,
        defaultMin: Int,
        defaultWeekdays: Weekdays
    ): SetAlarmLayout {
        val setAlarmLayout = LayoutInflater.from(context)
            .inflate(R.layout.scene_set_alarm, null) as SetAlarmLayout

        setAlarmLayout.setType(layoutType)

        val titleSubview = AlarmSceneTitleSubview(context, null)
        val timeSubview = AlarmSceneTimeSubview(context, null)
        val dateTimeSubview = AlarmSceneRepeatSwitchSubview(context, null)
        val switchSubview = AlarmSceneRingtoneSubview(context, null)
        val delaySubview = AlarmSceneDelaySubview(context, null)
        val remindModeSubview = AlarmSceneRemindModeSubview(context, null)
        val titleOptionSubView = SetAlarmTitleDeleteSubView(context, null)

        setAlarmLayout.addToSubContainer(titleSubview)
        setAlarmLayout.addToSubContainer(timeSubview)
        setAlarmLayout.addToSubContainer(dateTimeSubview)
        setAlarmLayout.addToSubContainer(switchSubview)
        setAlarmLayout.addToSubContainer(delaySubview)
        setAlarmLayout.addToSubContainer(remindModeSubview)
        setAlarmLayout.addToSubContainer(titleOptionSubView)

        var alarmToEdit: Alarm? = null
        if (o is Alarm) {
            alarmToEdit = o
        }

        if (alarmToEdit != null) {
            val alarm = alarmToEdit
            titleSubview.setTitle(alarm.label)
            // The repeat-mode button is hidden before the mode and weekdays are applied, the same
            // order as in the defaults block.
            dateTimeSubview.setRepeatModeBtnVisibility(View.GONE)
            dateTimeSubview.setRepeatMode(alarm.repeatMode)
            dateTimeSubview.setWeekdays(alarm.weekdays)
            timeSubview.setTime(alarm.hour, alarm.minute)
            switchSubview.setAlarm(alarm)
            switchSubview.setAlert(alarm.alert)
            delaySubview.setDelayReminder(alarm.delayedReminder)
            remindModeSubview.setReminderMode(alarm.reminderMode)
        }

        var alarm: Alarm? = null
        if (o is Alarm) {
            alarm = o
        }

        // As in the other helpers, the option sub-view is visible only for an existing alarm and
        // calls onEdit with it.
        if (alarm != null) {
            val existingAlarm: Alarm = alarm
            titleOptionSubView.setVisibility(View.VISIBLE)
            titleOptionSubView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onEdit(existingAlarm)
                }
            })
        } else {
            titleOptionSubView.setVisibility(View.GONE)
        }
        // A new alarm gets the given title, hour, minute and weekdays with repeat mode 1, an empty
        // delay string and reminder mode 1.
        if (alarm == null) {
            alarm = Alarm()

            titleSubview.setTitle(title)
            timeSubview.setTime(defaultHour, defaultMin)
            dateTimeSubview.setRepeatModeBtnVisibility(View.GONE)
            dateTimeSubview.setRepeatMode(1)
            dateTimeSubview.setWeekdays(defaultWeekdays)
            switchSubview.setAlarm(alarm)
            delaySubview.setDelayReminder("")
            remindModeSubview.setReminderMode(1)
        }

        // When editing, this is the caller's Alarm, so the handler below changes it in place
        // before reporting it.
        val alarmToSave: Alarm = alarm
        setAlarmLayout.setOnDoneClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                alarmToSave.alert_mode = sceneType
                alarmToSave.label = titleSubview.getTitle()
                alarmToSave.hour = timeSubview.hour
                alarmToSave.minute = timeSubview.min
                // Unlike the other two helpers, repeat mode and weekdays are read back from the
                // sub-view. startTime, endTime and earlyReminder are not written, so an edited
                // alarm keeps its stored values and a new one keeps those Alarm() starts with.
                alarmToSave.repeatMode = dateTimeSubview.getRepeatMode()
                alarmToSave.weekdays = dateTimeSubview.getWeekdays()
                alarmToSave.delayedReminder = delaySubview.getDelayReminder()
                alarmToSave.reminderMode = remindModeSubview.getReminderMode()
                alarmToSave.alert = switchSubview.getAlert()

                listener?.onDone(alarmToSave)
            }
        })

        return setAlarmLayout
    }
}
