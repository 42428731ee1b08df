package app.filter

/**
 * Narrows the lobby's tournament list to the ones a filter lets through.
 */
interface TournamentFilter {
    fun filterTournaments(list: ArrayList<TournamentModel>): ArrayList<TournamentModel>
}
