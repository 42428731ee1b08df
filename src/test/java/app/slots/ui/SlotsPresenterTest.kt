package app.slots.ui

import android.os.Looper
import app.core.GameManager2
import app.countries.EnumRegistry
import app.slots.ui.SlotsPresenter.GameEvent
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import errorreport.ErrorHandlerImpl
import game.table.ChestGamePresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The slot presenter's view machine and idle countdown, driven by a game's presenter through its hooks. */
@RunWith(RobolectricTestRunner::class)
class SlotsPresenterTest {

    private val commands = ArrayList<GameRoomViewModel.UiCommand?>()

    private fun chestPresenter(): ChestGamePresenter {
        com.brilevia.vikingchests.GameManager.initializeModule()
        GameManager2.getInstance().getGamesManager().setCurrentState(EnumRegistry.GameId.VIKING_CHESTS)
        (GameManager2.getActiveMode() as BaseGameManager).onS_CMD_CONNECT_OK(9L, EnumRegistry.TableMode.NORMAL, null)
        val presenter = ChestGamePresenter(ErrorHandlerImpl.getInstance(), GameManager2.getInstance().getGamesRepository())
        presenter.stateLiveData.observeForever { commands.add(it) }
        return presenter
    }

    @Test
    fun aDrawRoundGoesFromIdleThroughTheSelectionAndBackToIdle() {
        val presenter = chestPresenter()
        // A draw that has not started cannot end: Idle ignores it and tells the view nothing.
        presenter.onReelStop()
        assertTrue(commands.isEmpty())

        presenter.setDefaultBet(25L)
        presenter.onSpinStart()
        assertEquals(25L, (commands.last() as GameEvent.StartDrawEvent).bet)
        presenter.onReelStop()
        presenter.onAutoPlayChanged(false)
        assertTrue((commands.last() as GameEvent.SetSpinVisibilityEvent).isVisible)
        presenter.onExit()
        assertTrue(commands.last() is GameEvent.SymbolSelectEvent)
        // The draw's end reports the round's win.
        presenter.currentModuleModel.setWinAmount(300L)
        presenter.onStop()
        val end = commands.last() as GameEvent.EndDrawEvent
        assertEquals(25L to 300L, end.bet to end.winAmount)
        // The round cannot go on: the model is cleared, and a reset brings the machine back to Idle.
        presenter.onDestroy()
        assertTrue(commands.last() is GameEvent.ClearModelEvent)
        presenter.onSymbolChanged(4.toChar())
        assertTrue(commands.last() is GameEvent.NoopEvent)
        presenter.onSpinStart()
        assertTrue(commands.last() is GameEvent.StartDrawEvent)
    }

    @Test
    fun aPauseAfterTheDrawWaitsForTheFreeSpinsThenRestarts() {
        val presenter = chestPresenter()
        presenter.onSpinStart()
        presenter.onReelStop()
        presenter.onPause()
        assertTrue(commands.last() is GameEvent.PauseEvent)
        // While paused the spin control is not offered.
        presenter.onAutoPlayChanged(true)
        assertTrue(commands.last() is GameEvent.PauseEvent)
        presenter.onBonusStart()
        assertTrue(commands.last() is GameEvent.FreeSpinEvent)
        presenter.onSymbolChanged(5.toChar())
        assertTrue(commands.last() is GameEvent.NoopEvent)
    }

    /** A win symbol in bonus mode while the bonus is not on yet shows the win, not a bonus snapshot. */
    @Test
    fun aWinInBonusModeWithTheBonusOffShowsNoBonusSnapshot() {
        val presenter = chestPresenter()
        presenter.currentModuleModel.bonusMode = true
        presenter.onSymbolChanged(2.toChar())
        assertTrue(commands.last() is GameEvent.WinEvent)
    }

    @Test
    fun idleFiresFiveSecondsAfterTheLastRestartOfTheCountdown() {
        val presenter = chestPresenter()
        val looper = shadowOf(Looper.getMainLooper())
        presenter.onIdle()
        looper.idleFor(Duration.ofSeconds(4))
        presenter.onGameChange()
        looper.idleFor(Duration.ofSeconds(4))
        assertTrue(commands.none { it is GameEvent.IdleEvent })
        looper.idleFor(Duration.ofMillis(1100))
        assertEquals(1, commands.count { it is GameEvent.IdleEvent })
    }
}
