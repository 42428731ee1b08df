package app.game

import game.table.GameRound
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GameModelWrapperTest {

    @Test
    fun theWrapperKeepsItsRoundInTheModulesRound() {
        val round = GameRound()
        val wrapper = GameModelWrapper(round)

        wrapper.setPaidAmount(30L)
        wrapper.setPendingAmount(20L)
        wrapper.saveBet(77L)

        assertEquals(30L, round.getPaidAmount())
        assertEquals(50L, wrapper.totalCash)
        assertEquals(77L, round.getRoundId())
        assertFalse(wrapper.isSettled())
        assertTrue(wrapper.getWrappedModel() === round)
    }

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
