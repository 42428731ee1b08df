/*
 * Runs the viking chests game manager as the active mode and feeds it server callbacks directly,
 * with no network. Each test first initializes the module and sets the current game, so
 * GameManager2.getActiveMode returns that manager. A connect for table 9 creates the round or
 * tournament model that the later messages change. The chat tests count the round's history, while
 * the tournament tests check that only info for table 9 affects the model.
 */
package app.game

import app.core.GameManager2
import app.countries.EnumRegistry
import app.filter.TournamentInfo
import app.filter.TournamentState
import app.player.ChatMessageFactory
import app.slots.ui.TournamentGameController
import com.garvirio.gamecommon.baseGame.managers.BaseGameController
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The table's round as the game manager keeps it: the room's chat lines the server sends land in the round. */
@RunWith(RobolectricTestRunner::class)
class GameModelWrapperTest {

    @Test
    fun theRoundKeepsTheLastHundredChatLinesAndDropsTheNewestOnRemoval() {
        // Each test repeats this setup because the active mode, and so the manager cast below,
        // depends on the current game being set.
        com.brilevia.vikingchests.GameManager.initializeModule()
        GameManager2.getInstance().getGamesManager().setCurrentState(EnumRegistry.GameId.VIKING_CHESTS)
        val manager = GameManager2.getActiveMode() as BaseGameManager
        // Connecting to table 9 in NORMAL mode gives the manager the game model whose wrapped
        // round keeps the chat history.
        manager.onS_CMD_CONNECT_OK(9L, EnumRegistry.TableMode.NORMAL, null)
        val round = manager.getGameModel().getWrappedModel()

        // A line with no text is not kept.
        manager.onN_CMD_SYSTEM_MSG(9L, 0.toChar(), "", "")
        // With the empty line skipped, 101 lines arrive, one more than the history keeps.
        for (i in 1..101) {
            manager.onN_CMD_SYSTEM_MSG(9L, 0.toChar(), "", "line $i")
        }
        fun texts() = round.getHistory().map { (it as ChatMessageFactory.ChatMessage).text }
        assertEquals(100, texts().size)
        assertEquals("line 2", texts().first())

        manager.onN_CMD_REMOVE_CHAT_MESSAGES(0L, 3.toShort())
        assertEquals(97, texts().size)
        assertEquals("line 98", texts().last())
    }

    @Test
    fun aChatRemovalBeforeTheRoomIsConnectedIsIgnored() {
        com.brilevia.vikingchests.GameManager.initializeModule()
        GameManager2.getInstance().getGamesManager().setCurrentState(EnumRegistry.GameId.VIKING_CHESTS)
        val manager = GameManager2.getActiveMode() as BaseGameManager
        // The removal arrives before any connect, so no model exists yet; it must not throw or
        // leave anything that affects the later round.
        manager.onN_CMD_REMOVE_CHAT_MESSAGES(0L, 3.toShort())
        manager.onS_CMD_CONNECT_OK(9L, EnumRegistry.TableMode.NORMAL, null)
        manager.onN_CMD_SYSTEM_MSG(9L, 0.toChar(), "", "line 1")
        // Only the one line sent after the connect is in the history.
        assertEquals(1, manager.getGameModel().getWrappedModel().getHistory().size)
    }

    @Test
    fun aTournamentTablesSpinsAndStartFollowTheServersInfoForItsOwnTable() {
        com.brilevia.vikingchests.GameManager.initializeModule()
        GameManager2.getInstance().getGamesManager().setCurrentState(EnumRegistry.GameId.VIKING_CHESTS)
        val manager = GameManager2.getActiveMode() as BaseGameManager
        // TOURNAMENT mode makes the manager's model a TournamentGameModel, which the cast below
        // needs.
        manager.onS_CMD_CONNECT_OK(9L, EnumRegistry.TableMode.TOURNAMENT, null)
        val model = manager.getGameModel() as TournamentGameModel
        // Before any tournament info arrives, the table can still pay.
        assertTrue(model.canPay(false))

        // Info for table 8 is not for this table (9), so the tournament stays not started.
        manager.onN_CMD_TOURNAMENT_INFO(TournamentInfo(wid = 8L, isRegistered = true, spinsLeftCount = 5))
        assertFalse(model.isTournamentStarted)

        // Info for table 9 in state RUN starts the tournament; its spinsLeftCount of 3 is what
        // getPlayerCountInfo then returns, and paying is refused.
        manager.onN_CMD_TOURNAMENT_INFO(TournamentInfo(wid = 9L, tournamentState = TournamentState.RUN,
            isRegistered = true, spinsLeftCount = 3))
        assertTrue(model.isTournamentStarted)
        assertEquals(3, model.getPlayerCountInfo())
        assertFalse(model.canPay(false))
    }

    @Test
    fun aRegisteredPlayerWithNoSpinsLeftInARunningTournamentHasRunOutOfSpins() {
        com.brilevia.vikingchests.GameManager.initializeModule()
        GameManager2.getInstance().getGamesManager().setCurrentState(EnumRegistry.GameId.VIKING_CHESTS)
        val manager = GameManager2.getActiveMode() as BaseGameController
        manager.onS_CMD_CONNECT_OK(9L, EnumRegistry.TableMode.TOURNAMENT, null)
        manager.onN_CMD_TOURNAMENT_INFO(TournamentInfo(wid = 9L, tournamentState = TournamentState.RUN,
            isRegistered = true, spinsLeftCount = 0))
        // With the tournament running, the player registered and 0 spins left, a controller built
        // with only the manager reports the spins as run out.
        assertTrue(TournamentGameController(manager, null, null, null, null).hasRunOutSpins())
    }
}
