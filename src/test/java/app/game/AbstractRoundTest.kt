/*
 * Checks that a GameRound reports its draw index as the round id, switches to a saved bet of 5,
 * and goes back to the draw index of 12 once -1 is saved.
 */
package app.game

import game.table.GameRound
import org.junit.Assert.assertEquals
import org.junit.Test

class AbstractRoundTest {

    @Test
    fun theRoundIdIsTheDrawIndexUntilABetIsSaved() {
        val round = GameRound()
        round.setDrawIndex(12L)
        assertEquals(12L, round.getRoundId())
        round.saveBet(5L)
        assertEquals(5L, round.getRoundId())
        round.saveBet(-1L)
        assertEquals(12L, round.getRoundId())
    }
}
