/*
 * Exposes a picker to the option-list UI: the choices come from the picker's primary options and
 * the second column from its secondary options. The current values serve as hint and placeholder.
 * Every read calls back into the picker, so options are rebuilt each time.
 */
package app.tournament2

import app.profile.filter.OptionsSource
import app.profile.filter.SelectionMode
import app.util.AppHelper

class TournamentPickerAdapter(val tournamentPicker: TournamentPicker) : OptionsSource {
    private fun getLongestOption(): String {
        val choices = getChoices()
        // Starts from the first choice, so an empty list throws; when two choices are equally
        // long, the earlier one is kept.
        return choices.fold(choices[0]) { x, y ->
            if (y.length > x.length) y else x
        }
    }

    /**
     * Chosen by object identity; any picker not listed gets an empty header.
     */
    override fun getHeader(): String = when (tournamentPicker) {
        GamePicker, GameFilter -> AppHelper.getString("game")
        SpeedOption -> AppHelper.getString("time")
        DurationFilter -> AppHelper.getString("startIn")
        DatePicker -> AppHelper.getString("date")
        TimePicker -> AppHelper.getString("hour")
        ChooseFilter -> AppHelper.getString("minVipFilter")
        CurrencyFilter -> AppHelper.getString("rewards")
        else -> ""
    }

    override fun getHint(): String = tournamentPicker.getPrimaryValue()
    override fun getChoices(): Array<String> = tournamentPicker.getPrimaryOptions()
    override fun getOptionValues(): Array<String> = tournamentPicker.getSecondaryOptions()
    override fun getPlaceholder(): String = tournamentPicker.getSecondaryValue()
    override fun getMaxLength(): Int = getLongestOption().length

    override fun getSelectionMode(): SelectionMode {
        // Only these two show a second column.
        return if (tournamentPicker is TimePicker || tournamentPicker is ChooseFilter) {
            SelectionMode.DOUBLE
        } else SelectionMode.SINGLE
    }

    override fun getDataIndexFromCollection(element: String, defaultIndex: Int): Int {
        // Matches whole strings and returns the first equal entry; for example, "05.03" in
        // ["04.03", "05.03"] gives 1.
        return if (element in getChoices()) {
            getChoices().indexOf(element)
        } else {
            defaultIndex
        }
    }
}
