package com.garvirio.casinoGame

import app.countries.EnumRegistry
import app.gl.ShadowHostGles20
import app.util.AppHelper
import app.util.AssetFiles
import com.garvirio.casinoGame.CasinoTables.receive
import com.garvirio.casinoGame.PokerHands.PokerHandRank
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.lobby.LobbyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Video poker: a round the table's history restores opens its screen over the lobby, which turns the drawn hand and shows its win. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHostGles20::class])
class VideoPokerGameTest {

    @Test
    fun theHistoryOpensTheScreenWhichShowsTheDrawnHandAndItsWin() {
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        // What the start downloads and loads: the images and the language file the scene names its hands by.
        AssetFiles.copyAssetsToFiles("images")
        java.io.File("src/main/assets/strings/strings.xml").copyTo(java.io.File(lobby.filesDir, "strings/strings.xml"), true)
        AppHelper.initModules()
        VPGameManager.initializeModule()
        val wid = CasinoTables.sitAt(EnumRegistry.GameId.VIDEO_POKER)
        val pack = { cards: List<Int> -> cards.withIndex().sumOf { (i, card) -> card.toLong() shl (i * 6) } }
        // N_CMD_GAME_INFO, then N_CMD_GAME_HISTORY: the round's first and second draw, two pairs; the screen opens.
        receive { b -> b.writeCompactInt(4).writeUnsignedInt(wid).writeLong(5000L) }
        receive { b ->
            b.writeCompactInt(13).writeUnsignedInt(wid).writeLong(5000L).writeUnsignedInt(pack(listOf(1, 14, 2, 15, 30)))
                .writeChar(0x0f.toChar()).writeUnsignedInt(pack(listOf(1, 14, 2, 15, 41))).writeChar(PokerHandRank.TWO_PAIRS.rank.toChar()).writeByte(0)
            repeat(PokerHands.handCount) { b.writeUnsignedInt(0L) }
        }
        assertTrue(CasinoTables.waitFor { lobby.supportFragmentManager.fragments.any { it is CardGameFragment } })
        val screen = lobby.supportFragmentManager.fragments.filterIsInstance<CardGameFragment>().single()
        // N_CMD_GAME_STATUS, GAME_RESULT: stake 10, two pairs won 30.
        receive { b -> b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(3.toChar()).writeLong(10L).writeLong(1L).writeInt(10).writeVarLong(30L) }
        CasinoTables.surfaceCreated(lobby)

        // The drawn cards turn face up, then the win is shown.
        val prize = screen.requireView().findViewById<AmountTextView>(R.id.amount_view)
        CasinoTables.waitFor { prize.cash == 30L }
        assertEquals(30L, prize.cash)
        assertEquals(30.0, BonusPayouts.getHandPayout(PokerHandRank.fromRank(BonusPayouts.getState().drawCount), 10L), 0.0)
    }
}
