package app.tournament2

import app.filter.TournamentDuration
import app.filter.TournamentModel

/**
 * The duration of a tournament being created; option i is TournamentDuration entry i.
 */
object SpeedOption : TournamentPicker() {
    private val durations = TournamentDuration.entries
    private val collectionToDisplay = Array(durations.size) { i -> TournamentModel.formatMinutes(durations[i]) }

    override fun getPrimaryOptions(): Array<String> = collectionToDisplay

    fun getSelectedSpeed(): Long = durations[toPickerAdapter().getDataIndexFromCollection(getPrimaryValue())].durationSeconds

    fun setSelectedSpeed(index: Int) {
        setPrimaryValue(collectionToDisplay[index])
    }
}
