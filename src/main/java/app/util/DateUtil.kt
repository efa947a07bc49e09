/*
 * Tells whether two epoch-millisecond times share a calendar day in the default time zone.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateUtil {

	private const val SECONDS_PER_DAY = 60 * 60 * 24
	private val MILLIS_PER_DAY = (1000 * SECONDS_PER_DAY).toLong()
	private val formatDT = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

	/**
	 * Pairs a day or more apart return false at once; local 23:00 and next-day 01:00 are 2h apart
	 * yet differ in day number.
	 */
	fun isSameDay(date1: Long, date2: Long): Boolean {
		val diff = Math.abs(date1 - date2)
		return if (diff < MILLIS_PER_DAY) {
			val day1 = (date1 + TimeZone.getDefault().getOffset(date1)) / MILLIS_PER_DAY.toInt()
			val day2 = (date2 + TimeZone.getDefault().getOffset(date2)) / MILLIS_PER_DAY.toInt()
			day1 == day2
		} else
			false
	}
}
