/*
 * Checks the card reels game's win evaluation on a fixed window. The history grid is filled so
 * that stops 9 to 11 of each reel hold the given rows and the draw index is 10; resetAndEvaluate
 * then fills in the line wins, the scatter win and the bonus game count.
 */
package com.garvirio.casinoGame

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The card reels game's rules (JBGB; its rounds through the taps: CasinoRoundsJourneyTest). */
@RunWith(RobolectricTestRunner::class)
class CardReelsGameTest {

    @Test
    fun aWildDoublesItsLineAndThreeScattersStartFifteenBonusGames() {
        val model = SlotWinChecker.getGame()
        // The rows around stop 10: 4 W 4 on the middle line, scatters (11) on reels 1, 3 and 5.
        val window = arrayOf(intArrayOf(11, 4, 2), intArrayOf(5, 10, 6), intArrayOf(7, 4, 11), intArrayOf(3, 2, 7), intArrayOf(11, 3, 5))
        // Each reel has 48 stops, all 0 except 9 to 11. For example, reel 0 holds 11, 4 and 2 at
        // stops 9, 10 and 11.
        model.setHistoryGrid(Array(5) { reel -> CharArray(48) { stop -> (if (stop in 9..11) window[reel][stop - 9] else 0).toChar() } })
        model.setCards(CharArray(5) { 10.toChar() })
        model.setDrawIndex(10L)
        model.setSpinning(false)
        model.slotMin = 0

        SlotWinChecker.resetAndEvaluate()

        // Only paying lines are kept, and exactly one is expected, written as its slot id, hits,
        // score and value.
        assertEquals(listOf(listOf<Any>(0, 4, 3, 20L)), model.slots.filter { it.value > 0 }.map { listOf(it.slotId, it.hits, it.score, it.value) })
        assertEquals(listOf<Any>(3, 50L), listOf(model.extraSlot.score, model.extraSlot.value))
        assertEquals(15, model.slotMin.toInt())
        assertTrue(model.isSpinning)
    }
}
