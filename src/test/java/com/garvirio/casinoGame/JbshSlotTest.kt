package com.garvirio.casinoGame

import app.countries.EnumRegistry
import app.util.IdCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.garvirio.casinoGame.CasinoTables.receive

/** The five-reel slot of the gamble game (JBSH): the server's reels and stops are paid line by line from the first reel. */
@RunWith(RobolectricTestRunner::class)
class JbshSlotTest {

    @Test
    fun threeReelsOfASymbolOnTheMiddleLinePayTheirRow() {
        JBSHGameManager.initializeModule()
        val model = PayLineEvaluator.getInstance()
        val wid = IdCodec.composeId(EnumRegistry.GameId.JBSH.getId().toLong(), 4L)
        model.setGameCode(wid)

        // N_CMD_GAME_INFO: five strips of 27; stop 5 shows 2, 2, 2, 3, 2, the rest 4 to 6.
        receive { b ->
            b.writeCompactInt(4).writeUnsignedInt(wid).writeLong(5000L).writeVarint(135)
            for (reel in 0 until 5) for (stop in 0 until 27) {
                b.writeByte((if (stop == 5) (if (reel == 3) 3 else 2) else (stop + reel) % 3 + 4).toShort())
            }
        }
        // N_CMD_GAME_STATUS, reels stopped (2): 500 on the table, bet 10, total win 30, every reel at stop 5.
        receive { b ->
            b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(2.toChar()).writeLong(500L).writeLong(0L).writeInt(10).writeVarLong(30L)
            repeat(5) { b.writeChar(5.toChar()) }
            b.writeInt(0)
        }
        // What the gamble game's screen does with the stopped reels.
        PayLineEvaluator.evaluate(model)

        val best = model.winsData.last()
        assertEquals(30L, best.amount)
        assertEquals(listOf(3, 0), listOf(best.symbolId, best.count))
        assertEquals(30L, model.winsData.sumOf { it.amount })
        assertFalse(model.isBigwin)
    }
}
