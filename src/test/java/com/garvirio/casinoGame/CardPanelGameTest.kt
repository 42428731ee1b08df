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

/** The card panel game (JBLC): the table's history opens its screen over the lobby, which pays a spin's stops line by line. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHostGles20::class])
class CardPanelGameTest {

    @Test
    fun theHistoryOpensTheScreenWhichPaysASpinByItsLines() {
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        JBLCGameManager.initializeModule()
        val wid = CasinoTables.sitAt(EnumRegistry.GameId.JBLC)
        // N_CMD_GAME_INFO: four strips of 72; around stop 10 the middle row shows 6 6 6 2.
        val window = arrayOf(intArrayOf(4, 6, 1), intArrayOf(0, 6, 3), intArrayOf(2, 6, 5), intArrayOf(5, 2, 0))
        receive { b ->
            b.writeCompactInt(4).writeUnsignedInt(wid).writeLong(5000L).writeVarint(288)
            for (reel in 0 until 4) for (stop in 0 until 72) b.writeByte((if (stop in 9..11) window[reel][stop - 9] else 0).toShort())
        }
        // N_CMD_GAME_HISTORY: no round open; the screen opens.
        receive { b ->
            b.writeCompactInt(13).writeUnsignedInt(wid).writeLong(5000L).writeVarLong(0L)
            repeat(4) { b.writeChar(0.toChar()) }
            b.writeInt(0).writeByte(0).writeShort(0).writeChar(0.toChar()).writeChar(0.toChar())
        }
        assertTrue(CasinoTables.waitFor { lobby.supportFragmentManager.fragments.any { it is JblcFragment } })
        CasinoTables.surfaceCreated(lobby)
        val model = SlotWinEvaluator.getInstance()

        // N_CMD_GAME_STATUS, spin done (1): stake 5, every reel at stop 10.
        receive { b ->
            b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(1.toChar()).writeLong(5L).writeLong(0L).writeInt(0).writeVarLong(0L)
            repeat(4) { b.writeChar(10.toChar()) }
        }
        // The screen pays it line by line: three 6s from the left pay 10 stakes.
        val paid = { model.slots.filter { it.value > 0 }.map { listOf(it.index, it.rank, it.hits, it.value) } }
        CasinoTables.waitFor { paid() == listOf(listOf<Any>(0, 6, 3, 50L)) }
        assertEquals(listOf(listOf<Any>(0, 6, 3, 50L)), paid())
        assertFalse(model.isLocked || model.isActive)
        // N_CMD_GAME_STATUS, game result (2): the win of 50 is shown.
        receive { b -> b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(2.toChar()).writeLong(5L).writeLong(0L).writeInt(0).writeVarLong(50L) }
        val screen = lobby.supportFragmentManager.fragments.filterIsInstance<JblcFragment>().single()
        val prize = screen.requireView().findViewById<com.garvirio.gamecommon.baseGame.controls.AmountTextView>(R.id.amount_view)
        CasinoTables.waitFor { prize.cash == 50L }
        assertEquals(50L, prize.cash)
    }
}
