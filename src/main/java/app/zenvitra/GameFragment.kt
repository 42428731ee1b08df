/*
 * Hosts the slot scene and links it to a GamePresenter in both directions. onGameCreate gets the
 * presenter from the activity's ViewModelProvider, onPrepareView builds the ZenviTraScene with
 * this fragment as its listener, and onViewReady fetches an ObservableViewModel. Each scene
 * callback posts one presenter call to the UI thread. Presenter events come back through
 * handleEvent, which sends history and exit events to the scene and passes the rest to the
 * superclass.
 */
package app.zenvitra

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.core.GameManager2
import errorreport.ErrorHandlerImpl
import app.presenter.ObservableViewModel
import app.presenter.PresenterEvent
import app.presenter.SlotsGameFragment
import app.util.AppHelper
import app.zenvitra.ZenviTraScene
import com.brilevia.magicenergy.GameManager
import java.nio.ByteBuffer

class GameFragment : SlotsGameFragment<ObservableViewModel, GamePresenter, GameManager>(),
    ZenviTraScene.ZenviTraListener {

    override fun getAspectRatio(): Float = 0.55f

    /**
     * Each listener method below only posts one fixed presenter call to the UI thread, so changing
     * a pairing changes what the presenter hears.
     */
    override fun onSpinStarted() {
        runOnUiThread {
            gameContentViewModel.onSpinStart()
        }
    }

    override fun onBonusButtonClicked() {
        runOnUiThread {
            gameContentViewModel.onBonusStart()
        }
    }

    override fun onFooterClicked(pEnabled: Boolean) {
        runOnUiThread {
            gameContentViewModel.onAutoPlayChanged(pEnabled)
        }
    }

    override fun onBonusSymbolsWin() {
        runOnUiThread {
            gameContentViewModel.onTick()
        }
    }

    /** The prize dialog (BalanceEvent, shown as DealState is entered) is over: ExitEvent, which DealState takes. */
    override fun onPrizeDialogClosed() {
        runOnUiThread {
            gameContentViewModel.onFreeSpinsEnd()
        }
    }

    override fun onBonusDialogShown() {
        runOnUiThread {
            gameContentViewModel.onMenuOpened()
        }
    }

    override fun onBonusDialogClosed() {
        runOnUiThread {
            gameContentViewModel.onIdle()
        }
    }

    override fun onWinShown() {
        runOnUiThread {
            gameContentViewModel.onResume()
        }
    }

    /**
     * The reels of the spin have all stopped (the scene counts them down): ResetEvent, which takes the
     * presenter from CollectState, where it waits while the spin's result is shown, to RevealState.
     */
    override fun onZenviTraFinished() {
        runOnUiThread {
            gameContentViewModel.clearPending()
        }
    }

    /**
     * The buffer and both ints are passed unchanged to onIntroFrame.
     */
    override fun onScreenshot(byteBuffer: ByteBuffer, i: Int, i2: Int) {
        runOnUiThread { gameContentViewModel.onIntroFrame(byteBuffer, i, i2) }
    }

    /**
     * The cast assumes onPrepareView has already installed a ZenviTraScene.
     */
    override fun handleEvent(event: PresenterEvent) {
        val scene = scene as ZenviTraScene
        // Any event other than history or exit goes to SlotsGameFragment.
        when (event) {
            is GameEvent.HistoryEvent -> scene.showHistory(event.getHistoryData())
            is GameEvent.ExitEvent -> scene.addBonusWinListener()
            else -> super.handleEvent(event)
        }
    }

    override fun onGameCreate() {
        // Scoped to the activity, so the factory runs only when the activity holds no
        // GamePresenter yet; later calls return that same instance.
        gameContentViewModel = (
            requireActivity().let { ViewModelProvider(it, object : ViewModelProvider.Factory {
                // The unchecked cast to T holds because get only asks for GamePresenter; the
                // wrapped game model must be a ModuleGameModel or the cast throws.
                override fun <T : ViewModel> create(modelClass: Class<T>) =
                    GamePresenter(
                        getGameManager().getGameModel().getWrappedModel() as ModuleGameModel,
                        ErrorHandlerImpl.getInstance(),
                        GameManager2.getInstance().getGamesRepository(),
                    ) as T
            }) }.get(GamePresenter::class.java)
        )
    }

    override fun onPrepareView() {
        // Height is width times 0.55; if getTwoDp returned 2, the width would be 640 and the
        // height 352.
        val width = AppHelper.getTwoDp() * 320.0f
        scene = (ZenviTraScene(
            width,
            width * getAspectRatio(),
            getAspectRatio(),
            getGameManager(),
            getGameManager().getSoundPlayer() as SoundPlayer,
            this,
            lifecycleScope
        ))
    }

    override fun onViewReady() {
        // No factory is passed, so the activity's default factory creates it.
        sceneViewModel =
            requireActivity().let { ViewModelProvider(it) }.get(ObservableViewModel::class.java)
    }

    companion object {
        fun newInstance() = GameFragment()
    }
}
