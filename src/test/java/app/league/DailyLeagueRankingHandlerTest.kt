/*
 * Builds a league ranking page frame by hand, routes it through MessageBuffer into a
 * GamePacketDispatcher, and checks what DailyLeagueRankingHandler makes of it. The handler comes
 * from the rankings view model factory and is registered under code 866. The frame is written to
 * the write buffer, copied out and fed back in as received bytes, so parsing sees the same wire
 * form a socket would deliver. The checks cover the parsed users, the view state and the VIP
 * levels stored on the players, and that a two-player page ends the sequence.
 */
package app.league

import android.os.Looper
import app.core.GameManager2
import app.countries.EnumRegistry.VipLevel
import app.lobby2.LobbyViewModel
import app.lobby2.RankingsFragment
import app.net.MessageBuffer
import app.network.GamePacketDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DailyLeagueRankingHandlerTest {

    /** League ranking job: a 866 page lists its players with their VIP level; a short page is the last. */
    @Test
    fun rankingPageListsItsPlayersAndAShortPageIsTheLast() {
        // The factory creates the handler as the rankings screen gets it, so it has that screen's
        // dependencies.
        val handler = RankingsFragment.CupViewModelFactory().create(DailyLeagueRankingHandler::class.java)
        val states = ArrayList<LobbyViewModel.UiState>()
        handler.stateData.observeForever { states.add(it) }

        val reader = GamePacketDispatcher()
        // Only the handler listens for 866, so the parsed page reaches nothing else.
        reader.listenerMap[866] = arrayListOf(handler)
        // Every complete frame the buffer parses is handed to the dispatcher with a null
        // connection.
        val buffer = MessageBuffer { msg, frame -> reader.handleMessage(null, msg, frame) }
        buffer.resetBuffers()
        buffer.writeCompactInt(866)
        // The page header comes before the rows, which follow below.
        buffer.writeVarLong(0).writeUnsignedInt(2)
        // Each row is written in the field order the handler reads; Ann's VIP byte 4 must come
        // back as GOLD and Bob's byte 2 as BRONZE.
        buffer.writeUnsignedInt(1).writeUnsignedInt(501).writeString("Ann").writeByte(4)
            .writeLong(900).writeLong(5000).writeUnsignedInt(12)
        buffer.writeUnsignedInt(2).writeUnsignedInt(502).writeString("Bob").writeByte(2)
            .writeLong(700).writeLong(2000).writeUnsignedInt(9)
        buffer.flushWrite()
        buffer.flipWrite()
        val out = buffer.writeBuffer
        // The written frame is copied out as raw bytes so it can be fed back in as if received.
        val bytes = ByteArray(out.remaining()).also { out.get(it) }
        buffer.resetBuffers()
        buffer.readBuffer.put(bytes)
        buffer.flipRead()
        buffer.parseAll()
        // The handler's state updates are posted to the main looper, so it is drained before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()

        val page = handler.pending as DailyLeagueRankingHandler.DailyLeagueData
        assertEquals(listOf("Ann", "Bob"), page.users.map { it.nick })
        // The second to last state, not the last, is the loaded players state.
        assertTrue(states[states.size - 2] is LobbyViewModel.UiState.PlayersLoaded)
        val social = GameManager2.getInstance().accountsManager
        assertEquals(VipLevel.GOLD, social.getPlayer(501)!!.vipLevel)
        assertEquals(VipLevel.BRONZE, social.getPlayer(502)!!.vipLevel)
        // Two rows make a short page, so the handler does not ask for another page.
        assertFalse(handler.advanceSequence(2))
    }
}
