/*
 * Offers seven fixed minute lengths in a picker and turns the chosen label back into a duration by
 * finding its index.
 */
package app.tournament2

import app.util.AppHelper
import java.util.concurrent.TimeUnit

object DurationFilter : TournamentPicker() {

    var savedTimeMillis = 0L

    private val minuteOptions = arrayOf(6, 10, 20, 30, 40, 50, 60)
    private val collectionToDisplay = Array(minuteOptions.size) { i ->
        AppHelper.formatString("short_minutes", minuteOptions[i])
    }

    override fun getPrimaryOptions(): Array<String> = collectionToDisplay

    val savedTimeSeconds: Long get() = savedTimeMillis / 1000

    /**
     * Adds one minute to the listed value: index 0 (6 minutes) gives 7 minutes, 420000 ms.
     */
    fun getSelectedDuration(): Long = TimeUnit.MINUTES.toMillis((minuteOptions[getSelectedIndex()] + 1).toLong())

    fun getSelectedIndex(): Int {
        return toPickerAdapter().getDataIndexFromCollection(primaryValue)
    }

    fun selectOption(i: Int) {
        primaryValue = collectionToDisplay[i]
    }

}
