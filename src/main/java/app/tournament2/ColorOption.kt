package app.tournament2

import app.filter.TournamentExtraPot

/**
 * The extra pot of a tournament being created; option i is TournamentExtraPot entry i.
 */
object ColorOption : TournamentPicker() {
    private val extraPots = TournamentExtraPot.entries
    private val collectionToDisplay = Array(extraPots.size) { i -> extraPots[i].formattedValue }

    override fun getPrimaryOptions(): Array<String> = collectionToDisplay

    fun getSelectedExtraPot(): Long = extraPots[toPickerAdapter().getDataIndexFromCollection(getPrimaryValue())].value

    fun setSelectedExtraPot(index: Int) {
        setPrimaryValue(collectionToDisplay[index])
    }
}
