/*
 * Orders tournaments by the wrapped comparator and, only on a tie, by each one's secondary sort
 * key in descending order, since the two arguments are swapped.
 */
package com.garvirio.lobby

import app.filter.TournamentModel

class FallbackDescComparator(private val comparator: Comparator<TournamentModel>) :
    Comparator<TournamentModel> {
    override fun compare(tt1: TournamentModel, tt2: TournamentModel): Int {
        val criteriaComparison = comparator.compare(tt1, tt2)
        return if (criteriaComparison != 0) {
            criteriaComparison
        } else {
            compareValues(
                tt2.state.sortType.secondarySortKey.invoke(tt2),
                tt1.state.sortType.secondarySortKey.invoke(tt1)
            )
        }
    }
}
