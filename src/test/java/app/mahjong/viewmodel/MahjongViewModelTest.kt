package app.mahjong.viewmodel

import app.core.GameManager2
import app.countries.EnumRegistry
import com.brilevia.mahjong.MahjongGameManager
import errorreport.ErrorHandlerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mahjong table: the board from the server loads the game, and each power-up is used up. */
@RunWith(RobolectricTestRunner::class)
class MahjongViewModelTest {

    @Test
    fun theBoardLoadsTheGameAndAUsedPromptIsGone() {
        MahjongGameManager.initializeModule()
        GameManager2.getInstance().getGamesManager().setCurrentState(EnumRegistry.GameId.MAHJONG)
        val manager = GameManager2.getActiveMode() as MahjongGameManager
        manager.onS_CMD_CONNECT_OK(7L, EnumRegistry.TableMode.NORMAL, null)
        val presenter = MahjongViewModel(manager, ErrorHandlerImpl.getInstance(), GameManager2.getInstance().getGamesRepository())
        val events = ArrayList<MahjongViewModel.GameEvent>()
        presenter.viewEvents.observeForever { events.add(it) }

        // One prompt, two shuffles, one rollback (tileTypes, depth, rows of the board's header).
        manager.onGameHistoryData(BoardLayout(7L, 0L, 8, 1, 2, 1, 0))
        val loaded = events.last() as MahjongViewModel.GameEvent.GameLoaded
        assertTrue(loaded.rollbackEnabled)
        assertEquals(1.toShort(), loaded.game.layout.tileTypes)

        // The server's answer to the prompt (an empty move) uses it; a second prompt is refused.
        manager.onGameAction(manager.gameModel.gameCode, Move.EmptyMove)
        assertTrue(events.last() is MahjongViewModel.GameEvent.PromptUsed)
        presenter.sendTileGroups(arrayOf(0, 0, 0), arrayOf(1, 0, 0))
        assertTrue(events.last() is MahjongViewModel.GameEvent.NoPromptsLeft)
    }
}
