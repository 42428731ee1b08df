package app.zenvitra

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

/** The magic energy round: the presenter's machine leaves its start state and the next state takes over. */
@RunWith(RobolectricTestRunner::class)
class GamePresenterTest {

    @Test
    fun aSpinMovesFromStartThroughBetToCollect() {
        com.brilevia.magicenergy.GameManager.initializeModule()
        GameManager2.getInstance().getGamesManager().setCurrentState(EnumRegistry.GameId.MAGIC_ENERGY)
        // The server confirms the table: the manager builds the round for it.
        (GameManager2.getActiveMode() as BaseGameManager).onS_CMD_CONNECT_OK(42L, EnumRegistry.TableMode.NORMAL, null)
        val model = GameManager2.getActiveMode().getGameModel().getWrappedModel() as GameState
        val presenter = GamePresenter(model, ErrorHandlerImpl.getInstance(), GameManager2.getInstance().getGamesRepository())
        val commands = ArrayList<GameRoomViewModel.UiCommand?>()
        presenter.stateLiveData.observeForever { commands.add(it) }

        // Start clicked without the bonus flag: StartState -> BetState with a timeout for the game.
        presenter.onRefresh()
        assertEquals(42L, (commands.last() as SlotsPresenter.GameEvent.TimeoutEvent).gameCode)
        // BetState (BetStateConfigurator): the bet start sets the shared flag, the start reports the spin result.
        presenter.onEnter()
        presenter.onSymbolChanged(1.toChar())
        val result = commands.last() as SlotsPresenter.GameEvent.SpinResultEvent
        assertTrue(result.isWinLine)
    }

    @Test
    fun aTableStatusKeepsABalanceAboveTwoBillion() {
        com.brilevia.magicenergy.GameManager.initializeModule()
        GameManager2.getInstance().getGamesManager().setCurrentState(EnumRegistry.GameId.MAGIC_ENERGY)
        val manager = GameManager2.getActiveMode() as com.brilevia.magicenergy.GameManager
        manager.onS_CMD_CONNECT_OK(42L, EnumRegistry.TableMode.NORMAL, null)
        val model = manager.getGameModel().getWrappedModel() as GameState

        // The table's status (3) with the player's balance of 3 billion.
        manager.onGameStatus4(energydata.EnergyGameStatusData(42L, '\u0000').apply { balance = 3_000_000_000L })

        assertEquals(3_000_000_000L, model.balance)
    }
}
