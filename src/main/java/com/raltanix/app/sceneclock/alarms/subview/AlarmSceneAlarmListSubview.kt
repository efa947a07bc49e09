/*
 * Keeps a sorted list of "HH:mm" alarm times, shows it in a CustomRecyclerView and turns it into a
 * comma-joined string through getAdditional. initViews must run first, because the list stays null
 * until then and the other methods quietly skip their work without it. Time-picker dialogs add or
 * edit entries and reject duplicates with a toast. Removal always keeps at least one entry. After
 * each change, setCheckModify compares the current string with the one captured by the first
 * setAdditional call.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.alarm.ui.DialogHelper
import com.raltanix.lib.common.app.App
import app.util.RunnableTask
import app.util.ToastRunnable
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.scene.CustomRecyclerView
import app.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale

class AlarmSceneAlarmListSubview : BaseSetAlarmEditableSubView {
    /**
     * Used as the log tag for the Log.d traces below.
     */
    private val tag = javaClass.simpleName
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var recyclerView: CustomRecyclerView? = null
    /**
     * Starts as null and is created in initViews. The recycler view gets this same list through
     * setData, and addAlarmTimes keeps it sorted.
     */
    private var alarmTimes: MutableList<String>? = null

    /**
     * Baseline for the modified check. Only the first setAdditional call sets it, so later
     * refreshes do not move it.
     */
    private var originalAdditional = ""
    private var additionalInitialized = false

    override fun initViews() {
        super.initViews()
        mEditText?.hint = context.getString(R.string.longman_email_format)
        mListContent?.setLayoutResource(R.layout.layout_recyclerview)
        mListContent?.inflate()
        // One Calendar shared by the add and edit pickers. Each sets the hour and minute before
        // opening its dialog, and a confirmed pick replaces it with the result of Log.applyTime.
        var calendar = Calendar.getInstance()
        alarmTimes = mutableListOf()
        // Seeded with one default entry so the list starts non-empty.
        alarmTimes!!.add("09:00")
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.setAddBtnText(R.string.longman_add_alarm)
        // onAddClick's confirm hides the add button once the list reaches this count.
        recyclerView?.setMaxItemCount(5)
        recyclerView?.setData(alarmTimes!!)
        recyclerView?.setOptionListener(object : CustomRecyclerView.OptionListener {
            override fun onAddClick() {
                var hour: Int = 9
                // The list is sorted, so the last entry is the latest time, and the picker opens
                // one hour after it: a last entry of "09:30" opens at 10:00. If the hour can't be
                // parsed, it stays at 9.
                val lastSplit = alarmTimes?.lastOrNull()?.split(":")
                if (null != lastSplit && lastSplit.size == 2) {
                    lastSplit[0].toIntOrNull()?.let { hour = it + 1 }
                }
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, 0)
                DialogHelper.showTimePicker(context, calendar, object : DialogHelper.Callback {
                    override fun onConfirm(vararg args: Any?) {
                        // The picker must report at least two values. These go to Log.applyTime
                        // with the calendar, and a null result leaves everything unchanged.
                        if (args.size < 2) return
                        val result = Log.applyTime(calendar, args[0], args[1])
                        result?.let {
                            calendar = it
                            // Same "HH:mm" shape as the stored entries, so contains() matches them
                            // and AlarmTimeComparator can parse them.
                            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
                            val alarmTime = sdf.format(calendar.time)
                            // A time already in the list is refused with a toast and the list is
                            // left as it was.
                            if (alarmTimes?.contains(alarmTime) == true) {
                                RunnableTask.schedule(
                                    ToastRunnable(
                                        App.context,
                                        context.getString(R.string.tips_time_already_set)
                                    ), 0, 1
                                )
                                return
                            }
                            addAlarmTimes(alarmTime)
                            val size = alarmTimes?.size
                            val maxItemCount = recyclerView?.getMaxItemCount()
                            // The add button shows only while the size is below the cap: adding a
                            // fifth entry gives 5 >= 5, which sets it to GONE.
                            if (null != size && null != maxItemCount) {
                                if (size >= maxItemCount) {
                                    recyclerView?.setAddBtnVisibility(View.GONE)
                                } else {
                                    recyclerView?.setAddBtnVisibility(View.VISIBLE)
                                }
                            }
                            // Modification is judged on the joined string, so adding a time and
                            // then removing it again reports unmodified.
                            setCheckModify(getAdditionalFromAlarmList() != originalAdditional)
                        }
                    }

                    override fun onShow() {
                    }

                    override fun onDismiss() {
                    }
                })
            }

            override fun onItemClick(pos: Int) {
                // pos indexes alarmTimes directly, so the adapter's row order must match this
                // list.
                val oldAlarmTime = alarmTimes?.get(pos)
                val alarmSplit = oldAlarmTime?.split(":")
                if (null != alarmSplit && alarmSplit.size == 2) {
                    // If parsing fails, the calendar keeps whatever time it last held.
                    try {
                        val hour: Int = alarmSplit[0].toInt()
                        val minute: Int = alarmSplit[1].toInt()
                        calendar.set(Calendar.HOUR_OF_DAY, hour)
                        calendar.set(Calendar.MINUTE, minute)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                DialogHelper.showTimePicker(context, calendar, object : DialogHelper.Callback {
                    override fun onConfirm(vararg args: Any?) {
                        if (args.size < 2) return
                        val result = Log.applyTime(calendar, args[0], args[1])
                        result?.let {
                            calendar = it
                            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
                            val alarmTime = sdf.format(calendar.time)
                            // Picking the unchanged time ends the edit silently. Picking a
                            // different time that another entry already has shows the duplicate
                            // toast.
                            if (alarmTime != oldAlarmTime) {
                                if (alarmTimes?.contains(alarmTime) == true) {
                                    RunnableTask.schedule(
                                        ToastRunnable(
                                            App.context,
                                            context.getString(R.string.tips_time_already_set)
                                        ), 0, 1
                                    )
                                    return
                                }
                            } else {
                                return
                            }
                            // Removing and re-adding lets addAlarmTimes re-sort, so the edited
                            // entry may move: editing "09:00" to "11:00" in [09:00, 10:00] gives
                            // [10:00, 11:00].
                            alarmTimes?.removeAt(pos)
                            addAlarmTimes(alarmTime)
                            setCheckModify(getAdditionalFromAlarmList() != originalAdditional)
                        }
                    }

                    override fun onShow() {
                    }

                    override fun onDismiss() {
                    }
                })
            }

            override fun onRemoveClick(pos: Int) {
                // The last remaining entry can't be removed; trying shows a toast instead.
                if ((alarmTimes?.size ?: 0) > 1) {
                    alarmTimes?.removeAt(pos)
                    recyclerView?.removeItem(pos)
                } else {
                    RunnableTask.schedule(
                        ToastRunnable(
                            App.context,
                            context.getString(R.string.tips_at_least_one_item)
                        ), 0,
                        1
                    )
                }
                // Runs whether or not an entry was removed.
                setCheckModify(getAdditionalFromAlarmList() != originalAdditional)
            }
        })
    }

    companion object {
        // Orders "HH:mm" times by hour, then by minute.
        private object AlarmTimeComparator : Comparator<String> {
            override fun compare(time0: String, time1: String): Int {
                val split0 = time0.split(":")
                val split1 = time1.split(":")
                try {
                    val hour0 = split0[0].toInt()
                    val minute0 = split0[1].toInt()
                    val hour1 = split1[0].toInt()
                    val minute1 = split1[1].toInt()
                    // Compares by subtraction: "08:45" against "09:10" gives 8 - 9 = -1, so 08:45
                    // sorts first.
                    if (hour0 == hour1) {
                        return minute0 - minute1
                    } else {
                        return hour0 - hour1
                    }
                } catch (e: Exception) {
                }
                return -1
            }
        }

    }

    fun setHint(hint: String) {
        mEditText?.hint = hint
    }

    fun setAddBtnTextColor(colorId: Int?) {
        recyclerView?.setAddBtnTextColor(colorId)
    }

    /**
     * Replaces the list with the comma-separated times in additional and records the first value
     * as the baseline. An empty string leaves the list empty. Otherwise "10:00,08:30" becomes
     * [08:30, 10:00].
     */
    fun setAdditional(additional: String) {
        if (!additionalInitialized) {
            originalAdditional = additional
            additionalInitialized = true
        }
        Log.d(tag, "refreshAlarmList drink water additional $additional")
        alarmTimes?.clear()
        if (TextUtils.isEmpty(additional)) {
            if (null != alarmTimes) {
                recyclerView?.setData(alarmTimes!!)
            } else {
                addAlarmTimes("09:00")
            }
        } else {
            addAlarmTimes(*additional.split(",").toTypedArray())
        }
    }

    fun getAdditional(): String {
        return getAdditionalFromAlarmList()
    }

    /**
     * Joins the entries with commas and no trailing separator: [08:30, 10:00] gives "08:30,10:00".
     */
    private fun getAdditionalFromAlarmList(): String {
        if (null != alarmTimes && alarmTimes!!.size == 0) {
            return ""
        }
        val additionalBuild = StringBuilder()
        alarmTimes?.let {
            var i = 0
            for (item in it) {
                if (i != 0) {
                    additionalBuild.append(",")
                }
                additionalBuild.append(item)
                i++
            }
        }
        Log.d(tag, "getAdditionalFromAlarmList drink water additional $additionalBuild")
        return additionalBuild.toString()
    }

    /**
     * Re-sorts after each insert once there are two or more entries, then gives the whole list to
     * the recycler view. It does no duplicate or count checks; the picker callbacks do those
     * before calling it.
     */
    fun addAlarmTimes(vararg alarmTimes: String) {
        alarmTimes.forEach {
            this.alarmTimes?.add(it)
            if (null != this.alarmTimes && this.alarmTimes!!.size > 1) {
                Collections.sort(this.alarmTimes, AlarmTimeComparator)
            }
        }
        if (null != this.alarmTimes) {
            recyclerView?.setData(this.alarmTimes!!)
        }
    }

}
