package com.garvirio.casinoGame

import android.app.Application
import com.garvirio.casinoGame.RouletteLayout.BetArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The roulette table's rules: which areas a number wins, what they pay, and the jackpot game. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouletteRulesTest {

    private val state = RouletteHelper.getInstance()

    @Before
    fun clear() = state.reset()

    @Test
    fun spinDonePaysTheAreasThatCoverTheNumber() {
        // What RTGameManager stores at SPIN_DONE, then the round is settled as the screen does.
        state.payouts[BetArea.SYMBOL_17] = 10L
        state.payouts[BetArea.SYMBOL_BLACK] = 20L
        state.payouts[BetArea.SYMBOL_EVEN] = 5L
        state.payouts[BetArea.EDGE_17_20] = 4L
        state.winningNumber = 17.toChar()
        state.setPendingAmount(360L + 40L + 72L)

        RouletteHelper.settleRound()

        assertEquals(mapOf(BetArea.SYMBOL_17 to 360L, BetArea.SYMBOL_BLACK to 40L, BetArea.EDGE_17_20 to 72L), state.pendingBets)
        assertEquals(472L - 39L, state.profit)
        assertFalse(state.bigWin)
    }

    @Test
    fun outsideBetsFollowTheWheelAndTheTable() {
        assertEquals(RouletteLayout.PocketColor.GREEN, RouletteHelper.getColor(0))
        assertEquals(RouletteLayout.PocketColor.RED, RouletteHelper.getColor(1))
        assertEquals(RouletteLayout.PocketColor.BLACK, RouletteHelper.getColor(2))
        assertFalse(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_EVEN, 0))
        assertFalse(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_FROM_1_TO_18, 0))
        assertTrue(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_2_TO_1_TOP, 36))
        assertFalse(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_2_TO_1_TOP, 0))
        assertTrue(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_3_RD_12, 25))
        assertTrue(RouletteHelper.isWinningSymbol(BetArea.CORNER_0_1_2, 0))
        assertFalse(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_12, 21))
    }

    @Test
    fun aBigWinIsTwentyFiveTimesTheStake() {
        state.payouts[BetArea.SYMBOL_5] = 1L
        state.winningNumber = 5.toChar()
        state.setPendingAmount(36L)

        RouletteHelper.settleRound()

        assertTrue(state.bigWin)
    }

    @Test
    fun theJackpotGameNeedsFewStraightUpsOfTheStake() {
        // Level 0: up to eight straight-ups, one of them at least 10 chips.
        RouletteHelper.evaluateJackpot(hashMapOf(BetArea.SYMBOL_1 to 10L, BetArea.SYMBOL_RED to 50L))
        assertTrue(RouletteHelper.jackpotGame)

        val nine = HashMap((1..9).associate { BetArea.valueOf("SYMBOL_$it") to 10L })
        RouletteHelper.evaluateJackpot(nine)
        assertFalse(RouletteHelper.jackpotGame)
        assertTrue(RouletteHelper.tooManyStraightUps)

        // Level 1 asks for the stake of the first jackpot bet.
        state.jackpotLevel = 1.toChar()
        state.jackpotStake = 50L
        RouletteHelper.evaluateJackpot(hashMapOf(BetArea.SYMBOL_1 to 20L))
        assertFalse(RouletteHelper.jackpotGame)

        // Level 3 is the jackpot itself, and the level starts again.
        state.jackpotLevel = 3.toChar()
        RouletteHelper.evaluateJackpot(hashMapOf(BetArea.SYMBOL_1 to 20L))
        assertTrue(state.jackpotHit)
        assertEquals(0.toChar(), state.jackpotLevel)
    }
}
