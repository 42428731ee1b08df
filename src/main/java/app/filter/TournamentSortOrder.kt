/*
 * Pairs each tournament ordering with primary and secondary Long key extractors; an omitted key
 * yields -1 for every tournament, so NONE gives all tournaments identical keys.
 */
package app.filter

enum class TournamentSortOrder(
    val primarySortKey: (TournamentModel) -> Long? = { -1 },
    val secondarySortKey: (TournamentModel) -> Long? = { -1 },
) {
    NONE,
    BY_POSITION(
        primarySortKey = TournamentModel::rank,
    ),
    BY_POSITION_AND_END_DATE(
        primarySortKey = TournamentModel::rank,
        secondarySortKey = TournamentModel::endTime
    ),
    BY_STARTING_DATE(
        primarySortKey = TournamentModel::startingTime
    ),
    BY_END_DATE(
        secondarySortKey = TournamentModel::endTime
    ),
}
