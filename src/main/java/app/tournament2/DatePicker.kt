/*
 * Offers the next few days as "dd.MM" labels and turns the chosen label plus an hour and minute
 * into epoch milliseconds. getPrimaryOptions rebuilds the shared calendars list in step with the
 * labels it returns. getSelectedTimeMillis finds the chosen label's position through the adapter
 * and uses it to pick the matching calendar. When no date is stored, getPrimaryValue stores a
 * default first.
 */
package app.tournament2

import app.util.FeatureFlags
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object DatePicker : TournamentPicker() {
    // Calendars of the dates offered by the last call to getPrimaryOptions, in the same order
    private val calendars = ArrayList<Calendar>()

    override fun getPrimaryOptions(): Array<String> {
        val startDate = FeatureFlags.nowCalendar()
        startDate.add(Calendar.DAY_OF_MONTH, 3)
        val currentDate = FeatureFlags.nowCalendar()

        val datesList = mutableListOf<Date>()
        // Starts at now and runs while before now plus three days, giving three dates: today and
        // the next two, each at the current time of day.
        while (currentDate.before(startDate)) {
            datesList.add(currentDate.time)
            currentDate.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Cleared here and refilled inside the array builder, so each label's index matches the
        // calendar at the same index.
        calendars.clear()
        return Array(datesList.size) { index ->
            val calendar = Calendar.getInstance().apply { time = datesList[index] }
            calendars.add(calendar)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val month = calendar.get(Calendar.MONTH) + 1
            String.format("%02d.%02d", day, month)
        }
    }

    override fun getPrimaryValue(): String {
        return if (super.getPrimaryValue().isBlank()) {
            getDefaultDate().also { setPrimaryValue(it) }
        } else super.getPrimaryValue()
    }

    fun getSelectedTimeMillis(selectedHour: Int, selectedMinute: Int): Long {
        // Finding the index reads the adapter's choices, which calls getPrimaryOptions and
        // rebuilds calendars before the element is read.
        val pickedDate = calendars[toPickerAdapter().getDataIndexFromCollection(getPrimaryValue())]
        // Sets the fields on the stored calendar itself.
        pickedDate.apply {
            set(Calendar.HOUR_OF_DAY, selectedHour)
            set(Calendar.MINUTE, selectedMinute)
        }
        return pickedDate.timeInMillis
    }

    private fun getDefaultDate(): String {
        val now = FeatureFlags.nowCalendar()
        now.add(Calendar.HOUR_OF_DAY, 1)
        val current = FeatureFlags.nowCalendar()

        // True only when adding an hour wraps past midnight: at 23:30 the later hour is 0, below
        // 23, so the default becomes tomorrow's label.
        if (now[Calendar.HOUR_OF_DAY] < current[Calendar.HOUR_OF_DAY]) {
            current.add(Calendar.DAY_OF_MONTH, 1)
        }
        val day = current.get(Calendar.DAY_OF_MONTH)
        val month = current.get(Calendar.MONTH) + 1
        return String.format("%02d.%02d", day, month)
    }
}
