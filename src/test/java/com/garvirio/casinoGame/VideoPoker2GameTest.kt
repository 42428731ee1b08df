package com.garvirio.casinoGame

import app.countries.EnumRegistry
import app.gl.ShadowHostGles20
import app.util.AppHelper
import app.util.AssetFiles
import com.garvirio.casinoGame.CasinoTables.receive
import com.garvirio.casinoGame.JokerPokerHands.JokerHandRank
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.lobby.LobbyActivity
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Video poker 2: a round the table's history restores opens the card draw screen over the lobby, which ranks the hand and shows its win. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHostGles20::class])
class VideoPoker2GameTest {

    @Test
    fun theHistoryOpensTheCardDrawScreenWhichRanksTheHandAndShowsItsWin() {
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        AssetFiles.copyAssetsToFiles("images")
        java.io.File("src/main/assets/strings/strings.xml").copyTo(java.io.File(lobby.filesDir, "strings/strings.xml"), true)
        AppHelper.initModules()
        VP2GameManager.initializeModule()
        val wid = CasinoTables.sitAt(EnumRegistry.GameId.VIDEO_POKER_2)
        val pack = { cards: List<Int> -> cards.withIndex().sumOf { (i, card) -> card.toLong() shl (i * 6) } }
        // N_CMD_GAME_INFO, then N_CMD_GAME_HISTORY: the drawn hand (three of a kind) with three cards held; the screen opens.
        receive { b -> b.writeCompactInt(4).writeUnsignedInt(wid).writeLong(5000L) }
        receive { b ->
            b.writeCompactInt(13).writeUnsignedInt(wid).writeLong(1L).writeUnsignedInt(pack(listOf(1, 14, 27, 2, 41)))
                .writeChar(0x07.toChar()).writeUnsignedInt(30L).writeChar(JokerHandRank.THREE_OF_KIND.rank.toChar()).writeByte(0)
            repeat(JokerPokerHands.handCount) { b.writeUnsignedInt(0L) }
        }
        assertTrue(CasinoTables.waitFor { lobby.supportFragmentManager.fragments.any { it is CardDrawFragment } })
        val screen = lobby.supportFragmentManager.fragments.filterIsInstance<CardDrawFragment>().single()
        // N_CMD_GAME_STATUS, GAME_RESULT: stake 10, won 30.
        receive { b -> b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(3.toChar()).writeLong(10L).writeLong(1L).writeInt(0).writeVarLong(30L) }
        CasinoTables.surfaceCreated(lobby)

        // The cards turn face up, the three of a kind is ranked, and the win is shown.
        fun <T : View> find(view: View, type: Class<T>): T? = when {
            type.isInstance(view) -> type.cast(view)
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
            else -> null
        }
        val prize = find(find(lobby.window.decorView, AmountTextRow::class.java)!!, AmountTextView::class.java)!!
        CasinoTables.waitFor { prize.cash == 30L }
        assertEquals(30L, prize.cash)
        // The pay table's three-of-a-kind row is the one highlighted.
        val table = CardDrawFragment::class.java.getDeclaredField("cardTable").apply { isAccessible = true }.get(screen) as VideoPokerScreen
        val field = { name: String -> VideoPokerScreen::class.java.getDeclaredField(name).apply { isAccessible = true }.get(table) }
        assertSame((field("payEntries") as Map<*, *>)[JokerHandRank.THREE_OF_KIND.rank], field("highlightedPayEntry"))
    }
}
