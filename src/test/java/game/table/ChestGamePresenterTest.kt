package game.table

import app.core.GameManager2
import app.countries.EnumRegistry
import app.slots.ui.GameRoomViewModel
import app.slots.ui.SlotsPresenter
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import errorreport.ErrorHandlerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The viking chests round: a start deals, and the chosen deal places the bet. */
@RunWith(RobolectricTestRunner::class)
class ChestGamePresenterTest {

    @Test
    fun aStartDealsAndTheDealPlacesTheBet() {
        com.brilevia.vikingchests.GameManager.initializeModule()
        GameManager2.getInstance().getGamesManager().setCurrentState(EnumRegistry.GameId.VIKING_CHESTS)
        // The server confirms the table: the manager builds the round for it.
        (GameManager2.getActiveMode() as BaseGameManager).onS_CMD_CONNECT_OK(9L, EnumRegistry.TableMode.NORMAL, null)
        val presenter = ChestGamePresenter(ErrorHandlerImpl.getInstance(), GameManager2.getInstance().getGamesRepository())
        val commands = ArrayList<GameRoomViewModel.UiCommand?>()
        presenter.stateLiveData.observeForever { commands.add(it) }

        presenter.onRefresh()
        assertEquals(9L, (commands.last() as SlotsPresenter.GameEvent.TimeoutEvent).gameCode)
        presenter.onSymbolChanged(4.toChar())
        assertTrue(commands.last() is SlotsPresenter.GameEvent.PlaceBetEvent)
    }
}
