package com.garvirio.casinoGame

import app.countries.EnumRegistry
import com.garvirio.casinoGame.CasinoTables.receive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The gamble game (JBSH): the bonus draw's multipliers and the drawn cards reach the round that its JackBonusScreen shows. */
@RunWith(RobolectricTestRunner::class)
class GambleGameTest {

    @Test
    fun theDrawOffersItsMultipliersAndKeepsTheDrawnCard() {
        JBSHGameManager.initializeModule()
        val wid = CasinoTables.sitAt(EnumRegistry.GameId.JBSH)
        val model = PayLineEvaluator.getInstance()

        // N_CMD_GAME_STATUS, draw (3): a win of 60 at stake, the third of five multipliers.
        receive { b ->
            b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(3.toChar()).writeLong(10L).writeLong(0L).writeInt(1).writeVarLong(60L)
                .writeChar(1.toChar()).writeChar(3.toChar())
            listOf(1L, 5L, 25L, 50L, 100L).forEach { b.writeVarLong(it) }
        }
        assertTrue(model.isDraw)
        assertEquals(60L, model.pendingAmount)
        assertEquals(25L, model.bonusMult[model.bonusWinMultiplierId - 1])

        // N_CMD_GAME_STATUS, card (8): the drawn card joins the ones the screen deals.
        receive { b ->
            b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(8.toChar()).writeLong(10L).writeLong(0L).writeInt(1).writeVarLong(120L)
                .writeChar(37.toChar())
        }
        assertEquals(37.toChar(), model.symbolChar)
        assertEquals(120L, model.pendingAmount)
    }
}
