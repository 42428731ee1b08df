/*
 * Hands a super cup ranking page straight to SelroToScreen and checks the UI states it emits and
 * the payload it keeps.
 */
package selroTo

import app.core.GameManager2
import app.lobby2.LobbyViewModel
import app.network.MessageDispatcher
import league.LeagueStanding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The super cup standings: a received page becomes the player list and the payload of its page. */
@RunWith(RobolectricTestRunner::class)
class SelroToScreenTest {

    @Test
    fun aRankingPageIsListedAndKeptAsThePayload() {
        val screen = SelroToScreen(GameManager2.getInstance().accountsManager, MessageDispatcher.getInstance())
        val states = ArrayList<LobbyViewModel.UiState>()
        // observeForever needs no lifecycle owner, so every state value is recorded.
        screen.stateData.observeForever { states.add(it) }

        screen.onS_CMD_SUPER_CUP_RANKING(30L, mutableListOf(LeagueStanding(0L, 5L, "ann", 2, 1L, 0L, 1)))

        // PlayersLoaded must come just before the final Completed.
        assertTrue(states[states.size - 2] is LobbyViewModel.UiState.PlayersLoaded)
        assertTrue(states.last() is LobbyViewModel.UiState.Completed)
        val payload = screen.pending as SelroToScreen.SuperCupData
        // The first argument, 30, is kept as itemsOnPg.
        assertEquals(30L, payload.itemsOnPg)
        assertEquals("ann", payload.users[0].nick)
    }
}
