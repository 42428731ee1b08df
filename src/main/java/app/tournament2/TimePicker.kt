/*
 * Offers hours 00–23 and minutes 00–59 as two zero-padded columns and joins the chosen pair as
 * "HH:mm". Each getter fills a blank value with a default ten minutes ahead of now and stores it.
 * Reading formattedTime therefore also sets both values.
 */
package app.tournament2

import app.util.FeatureFlags
import java.util.Calendar

object TimePicker : TournamentPicker() {
    private val minutes = Array(60) { String.format("%02d", it) }
    private val hours = Array(24) { String.format("%02d", it) }

    override fun getPrimaryOptions(): Array<String> {
        return hours
    }

    override fun getSecondaryOptions(): Array<String> {
        return minutes
    }

    override fun getPrimaryValue(): String {
        return if (super.getPrimaryValue().isBlank()) {
            getDefaultHour().also { setPrimaryValue(it) }
        } else super.getPrimaryValue()
    }

    override fun getSecondaryValue(): String {
        return if (super.getSecondaryValue().isBlank()) {
            getDefaultMinute().also { setSecondaryValue(it) }
        } else super.getSecondaryValue()
    }

    val formattedTime: String
        get() {
            return String.format("%s:%s", getPrimaryValue(), getSecondaryValue())
        }

    private fun getDefaultHour(): String {
        // Example: at 14:55 the default hour is "15", and at 23:55 it is "00"; the date is not
        // changed here.
        val currentTime = FeatureFlags.nowCalendar().apply { add(Calendar.MINUTE, 10) }
        val currentHour = currentTime.get(Calendar.HOUR_OF_DAY)
        return String.format("%02d", currentHour)
    }

    private fun getDefaultMinute(): String {
        // Example: at 14:55 this gives "05".
        val currentTime = FeatureFlags.nowCalendar().apply { add(Calendar.MINUTE, 10) }
        val currentMinute = currentTime.get(Calendar.MINUTE)
        return String.format("%02d", currentMinute)
    }
}
