/*
 * Estimates server time from one sync point and builds dates and time checks on it.
 * setServerOffset stores the server's time and resetBaseTimestamp the local time at the sync.
 * serverTimeMillis adds the local time elapsed since then, and the server calendar, the add
 * methods and isAfterServerTime start from that value. Both fields start at zero, so before a sync
 * server time equals local time.
 */
package app.util

import java.util.Calendar
import java.util.Date

object FeatureFlags {

    /** The object itself, as its Java callers name it. */
    @JvmField val instance = this
    @JvmField val holder = this

    private var serverOffset: Long = 0
    private var baseTimestamp: Long = 0

    val calendar: Calendar
        get() = Calendar.getInstance().apply { time = Date(nowMillis()) }

    val serverCalendar: Calendar
        get() = Calendar.getInstance().apply { time = Date(serverTimeMillis()) }

    fun nowMillis(): Long {
        return System.currentTimeMillis()
    }

    fun nowSeconds() = nowMillis() / 1000

    /**
     * Example: offset 1_000_000, base 500_000 and local now 503_000 give 1_003_000.
     */
    fun serverTimeMillis() = serverOffset + (nowMillis() - baseTimestamp)

    fun serverTimeSeconds() = serverTimeMillis() / 1000

    fun toUnixSeconds(year: Int, month: Int, day: Int): Int {
        val calendar = Calendar.getInstance()
        // Calendar months count from 0, so month 1 maps to 0; a month at or below 0 is treated as
        // 1. Hour, minute and second stay those of the current local time.
        calendar.set(year, (if (month <= 0) 1 else month) - 1, day)
        // toInt keeps the low 32 bits, so second counts above Int.MAX_VALUE wrap.
        return (calendar.timeInMillis / 1000).toInt()
    }

    fun addHoursMillis(hours: Int): Long {
        val calendar = serverCalendar
        calendar.add(Calendar.HOUR, hours)
        return calendar.timeInMillis
    }

    fun addMinutesMillis(minutes: Int): Long {
        val calendar = serverCalendar
        calendar.add(Calendar.MINUTE, minutes)
        return calendar.timeInMillis
    }

    fun addYearsMillis(years: Int): Long {
        val calendar = serverCalendar
        calendar.add(Calendar.YEAR, years)
        return calendar.timeInMillis
    }

    fun addLocalMinutesMillis(minutes: Int): Long {
        val calendar = calendar
        calendar.add(Calendar.MINUTE, minutes)
        return calendar.timeInMillis
    }

    fun getBaseTimestamp(): Long {
        return baseTimestamp
    }

    fun getServerOffset(): Long {
        return serverOffset
    }

    fun isAfterServerTime(timeMillis: Long): Boolean {
        return timeMillis > serverTimeMillis()
    }

    fun resetBaseTimestamp() {
        baseTimestamp = System.currentTimeMillis()
    }

    fun setServerOffset(serverOffset: Long) {
        FeatureFlags.serverOffset = serverOffset
    }

    // The other names the callers use for the members above.

    fun nowCalendar(): Calendar = calendar

    fun plusHours(hours: Int): Long = addHoursMillis(hours)

    fun plusMinutes(minutes: Int): Long = addMinutesMillis(minutes)

    /**
     * These three return true while the given time is still ahead of server time and false once it
     * is reached.
     */
    fun isLocked(timeMillis: Long): Boolean = isAfterServerTime(timeMillis)

    fun isValid(timeMillis: Long): Boolean = isAfterServerTime(timeMillis)

    fun isVipPlusFeatureOn(timeMillis: Long): Boolean = isAfterServerTime(timeMillis)
}
