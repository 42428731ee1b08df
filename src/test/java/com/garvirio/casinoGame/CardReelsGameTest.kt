package com.garvirio.casinoGame

import android.view.View
import app.countries.EnumRegistry
import app.gl.ShadowHostGles20
import com.garvirio.casinoGame.CasinoTables.receive
import com.garvirio.lobby.LobbyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The card reels game (JBGB): the table's history opens its screen over the lobby, which pays a spin's stops line by line. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHostGles20::class])
class CardReelsGameTest {

    @Test
    fun theHistoryOpensTheScreenWhichPaysASpinByItsLines() {
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        JBGBGameManager.initializeModule()
        val wid = CasinoTables.sitAt(EnumRegistry.GameId.JBGB)
        // N_CMD_GAME_INFO: five strips of 48; around stop 10 the reels show 4 4 4 on the middle row only.
        val window = arrayOf(intArrayOf(2, 4, 3), intArrayOf(5, 4, 6), intArrayOf(7, 4, 2), intArrayOf(3, 5, 7), intArrayOf(6, 2, 5))
        receive { b ->
            b.writeCompactInt(4).writeUnsignedInt(wid).writeLong(5000L).writeVarint(240)
            for (reel in 0 until 5) for (stop in 0 until 48) b.writeByte((if (stop in 9..11) window[reel][stop - 9] else 0).toShort())
        }
        // N_CMD_GAME_HISTORY: no round open; the screen opens.
        receive { b ->
            b.writeCompactInt(13).writeUnsignedInt(wid).writeLong(5000L).writeVarLong(0L)
            repeat(5) { b.writeChar(0.toChar()) }
            b.writeInt(0).writeChar(0.toChar()).writeShort(0).writeShort(0).writeChar(0.toChar())
        }
        assertTrue(CasinoTables.waitFor { lobby.supportFragmentManager.fragments.any { it is JbgbFragment } })
        CasinoTables.surfaceCreated(lobby)
        val model = SlotWinChecker.getGame()

        // N_CMD_GAME_STATUS, spin done (1): stake 10, every reel at stop 10.
        receive { b ->
            b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(1.toChar()).writeLong(10L).writeLong(0L).writeInt(0).writeVarLong(0L)
            repeat(5) { b.writeChar(10.toChar()) }
        }
        // The screen pays it line by line: three 4s pay 10 tenths of the stake.
        val paid = { model.slots.filter { it.value > 0 }.map { listOf(it.slotId, it.hits, it.score, it.value) } }
        CasinoTables.waitFor { paid() == listOf(listOf<Any>(0, 4, 3, 10L)) }
        assertEquals(listOf(listOf<Any>(0, 4, 3, 10L)), paid())
        assertFalse(model.isReady || model.isFree || model.isSpinning)
        // N_CMD_GAME_STATUS, game result (2): the win of 10 is shown.
        receive { b -> b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(2.toChar()).writeLong(10L).writeLong(0L).writeInt(0).writeVarLong(10L) }
        val screen = lobby.supportFragmentManager.fragments.filterIsInstance<JbgbFragment>().single()
        val prize = screen.requireView().findViewById<com.garvirio.gamecommon.baseGame.controls.AmountTextView>(R.id.amount_view)
        CasinoTables.waitFor { prize.cash == 10L }
        assertEquals(10L, prize.cash)

        // The screen's table button opens the game's pay table.
        lobby.supportFragmentManager.fragments.filterIsInstance<JbgbFragment>().single().requireView().findViewById<View>(R.id.tableButton).performClick()
        assertTrue(CasinoTables.waitFor { lobby.supportFragmentManager.fragments.any { it is PaytableFragment2 && it.view != null } })
    }

    @Test
    fun aWildDoublesItsLineAndThreeScattersStartFifteenBonusGames() {
        val model = SlotWinChecker.getGame()
        // The rows around stop 10: 4 W 4 on the middle line, scatters (11) on reels 1, 3 and 5.
        val window = arrayOf(intArrayOf(11, 4, 2), intArrayOf(5, 10, 6), intArrayOf(7, 4, 11), intArrayOf(3, 2, 7), intArrayOf(11, 3, 5))
        model.setHistoryGrid(Array(5) { reel -> CharArray(48) { stop -> (if (stop in 9..11) window[reel][stop - 9] else 0).toChar() } })
        model.setCards(CharArray(5) { 10.toChar() })
        model.setPaidAmount(10L)
        model.setSpinning(false)
        model.slotMin = 0

        SlotWinChecker.resetAndEvaluate()

        assertEquals(listOf(listOf<Any>(0, 4, 3, 20L)), model.slots.filter { it.value > 0 }.map { listOf(it.slotId, it.hits, it.score, it.value) })
        assertEquals(listOf<Any>(3, 50L), listOf(model.extraSlot.score, model.extraSlot.value))
        assertEquals(15, model.slotMin.toInt())
        assertTrue(model.isSpinning)
    }
}
