package com.garvirio.casinoGame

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

/** The jackpot bonus game (JBPJ): the table's history opens its screen over the lobby, which pays a spin's stops line by line. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHostGles20::class])
class JackpotBonusGameTest {

    @Test
    fun theHistoryOpensTheScreenWhichPaysASpinByItsLines() {
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        JBPJGameManager.initializeModule()
        val wid = CasinoTables.sitAt(EnumRegistry.GameId.JBPJ)
        // N_CMD_GAME_INFO: five strips of 73; around stop 10 the middle row shows 7 7 7 1 5.
        val window = arrayOf(intArrayOf(1, 7, 2), intArrayOf(3, 7, 4), intArrayOf(5, 7, 6), intArrayOf(2, 1, 3), intArrayOf(4, 5, 6))
        receive { b ->
            b.writeCompactInt(4).writeUnsignedInt(wid).writeLong(5000L).writeVarint(365)
            for (reel in 0 until 5) for (stop in 0 until 73) b.writeByte((if (stop in 9..11) window[reel][stop - 9] else 1).toShort())
        }
        // N_CMD_GAME_HISTORY: no round open; the screen opens.
        receive { b ->
            b.writeCompactInt(13).writeUnsignedInt(wid).writeLong(5000L).writeVarLong(0L).writeChar(0.toChar())
            repeat(5) { b.writeChar(0.toChar()) }
            b.writeChar(0.toChar())
        }
        assertTrue(CasinoTables.waitFor { lobby.supportFragmentManager.fragments.any { it is CasinoGameFragment } })
        CasinoTables.surfaceCreated(lobby)
        val model = JbpjLogic.getInstance()

        // N_CMD_GAME_STATUS, spin done (1): stake 10, no hold spins, every reel at stop 10.
        receive { b ->
            b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(1.toChar()).writeLong(10L).writeLong(0L).writeInt(0).writeVarLong(0L).writeChar(0.toChar())
            repeat(5) { b.writeChar(10.toChar()) }
        }
        // The screen pays it line by line: three 7s from the left pay 10 stakes.
        val paid = { model.slots?.filter { it.lastHitTime > 0 }?.map { listOf(it.symbol, it.value, it.lastHitTime) } }
        CasinoTables.waitFor { paid() == listOf(listOf<Any>(7, 3, 100L)) }
        assertEquals(listOf(listOf<Any>(7, 3, 100L)), paid())
        assertFalse(model.isHold || model.isBigWin || model.isJackpot)
    }

    @Test
    fun anEmptySymbolHoldsItsReelAndTheLinesRunThroughIt() {
        val model = JbpjLogic.getInstance()
        // The rows around stop 10: reel 2 shows the empty symbol (0) on the middle row.
        val window = arrayOf(intArrayOf(1, 6, 2), intArrayOf(3, 0, 4), intArrayOf(5, 6, 7), intArrayOf(2, 2, 3), intArrayOf(4, 5, 7))
        JbpjLogic2.boardSymbols = Array(5) { reel -> CharArray(73) { stop -> (if (stop in 9..11) window[reel][stop - 9] else 1).toChar() } }
        model.setHeldSymbols(CharArray(5) { 10.toChar() })
        model.setPaidAmount(10L)
        JbpjLogic.resetHoldState(model)

        JbpjLogic.checkWin(model)

        // 6 (held reel) 6 on the middle line pays three 6s.
        assertEquals(listOf(listOf<Any>(6, 3, 30L)), model.slots.filter { it.lastHitTime > 0 }.map { listOf(it.symbol, it.value, it.lastHitTime) })
        assertTrue(model.isHold)
        assertFalse(model.holdDisplayed)
    }
}
