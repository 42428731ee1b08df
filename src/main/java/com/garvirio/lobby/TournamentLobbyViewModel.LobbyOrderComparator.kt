/*
 * Orders tournaments ascending by the sequence value held in each one's state.
 */
package com.garvirio.lobby

import app.filter.TournamentModel

class LobbyOrderComparator : Comparator<TournamentModel> {
    override fun compare(tt1: TournamentModel, tt2: TournamentModel): Int {
        return compareValues(tt1.state.sequence, tt2.state.sequence)
    }
}
