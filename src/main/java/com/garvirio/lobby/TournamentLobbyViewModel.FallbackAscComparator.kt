/*
 * Orders tournaments by the wrapped comparator and, only on a tie, ascending by the primary sort
 * key that each tournament's own state sort type yields for it.
 */
package com.garvirio.lobby

import app.filter.TournamentModel

class FallbackAscComparator(private val comparator: Comparator<TournamentModel>) :
    Comparator<TournamentModel> {
    override fun compare(tt1: TournamentModel, tt2: TournamentModel): Int {
        val criteriaComparison = comparator.compare(tt1, tt2)
        return if (criteriaComparison != 0) {
            criteriaComparison
        } else {
            compareValues(
                tt1.state.sortType.primarySortKey.invoke(tt1),
                tt2.state.sortType.primarySortKey.invoke(tt2)
            )
        }
    }
}
