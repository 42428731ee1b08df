package com.garvirio.casinoGame

import app.countries.EnumRegistry
import app.util.IdCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.garvirio.casinoGame.CasinoTables.receive

/** A JB slot game (JBUT): the table's reels and a spin's stops come from the server, and the spin is paid by its lines. */
@RunWith(RobolectricTestRunner::class)
class JbutSlotTest {

    @Test
    fun aSpinOnTheMiddleLineIsPaidByItsSymbol() {
        JBUTGameManager.initializeModule()
        val model = SpinEvaluator.getInstance()
        val wid = IdCodec.composeId(EnumRegistry.GameId.JBUT.getId().toLong(), 3L)
        model.setGameCode(wid)

        // N_CMD_GAME_INFO: three strips of 28 stops; only stop 10 shows symbol 6 on every reel.
        receive { b ->
            b.writeCompactInt(4).writeUnsignedInt(wid).writeLong(5000L).writeChar(0.toChar()).writeVarint(84)
            for (reel in 0 until 3) for (stop in 0 until 28) b.writeByte((if (stop == 10) 6 else (stop + 3 * reel) % 4 + 1).toShort())
            b.writeVarint(32)
            for (i in 0 until 32) b.writeByte(0)
        }
        // N_CMD_GAME_STATUS, SPIN_DONE: 500 on the table, bet 2, every reel stops at 10.
        receive { b ->
            b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(1.toChar()).writeLong(500L).writeLong(0L).writeInt(2).writeVarLong(0L)
            repeat(3) { b.writeChar(10.toChar()) }
        }
        // What CasinoRoundFragment does on a spin result.
        SpinEvaluator.resetAndEvaluate(model)

        assertEquals(2L * 15, model.pendingOffset)
        assertEquals(listOf(6, 3), model.normalPayouts.first { it.win > 0 }.let { listOf(it.kind, it.count) })
        assertFalse(model.bigWinHit)
    }
}
