/*
 * Hosts the slot game screen. It builds a ZenviTraScene sized from the screen density and a fixed
 * 0.55 aspect ratio, attaches an activity-scoped ObservableViewModel and a JbgsGamePresenter made
 * by its own factory, and acts as the scene's callback. Each scene callback is posted to the UI
 * thread and forwarded to one presenter method, while history events are replayed into the scene.
 */
package com.garvirio.casinoGame

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.core.GameManager2
import errorreport.ErrorHandlerImpl
import app.presenter.GameEvent
import app.presenter.ObservableViewModel
import app.presenter.SlotsGameFragment
import app.util.LocalizationUtils
import java.nio.ByteBuffer

class JbgsGameFragment : SlotsGameFragment<ObservableViewModel, JbgsGamePresenter, JBGSGameManager>(),
    ZenviTraScene.ZenviTraCallback {


    companion object {
        fun newInstance(): JbgsGameFragment {
            return JbgsGameFragment()
        }
    }

    override fun onPrepareView() {
        // Width is 320 scaled by density, so density 2 gives 640, and height is then 640 × 0.55 =
        // 352.
        val width = LocalizationUtils.getScreenDensity() * 320f
        val height = width * getAspectRatio()
        // The scene gets this fragment as its callback and the fragment's lifecycle scope; the
        // sound player must be a JbgsSoundPlayer or the cast throws.
        val springScene = ZenviTraScene(
            width, height, getAspectRatio(), getGameManager() ,
            getGameManager().soundPlayer as JbgsSoundPlayer, this, lifecycleScope
        )
        scene = springScene

    }

    override fun onViewReady() {
        // Scoped to the activity, so other fragments of the same activity get this same view model
        // instance.
        val ovm = ViewModelProvider(requireActivity()).get(
            ObservableViewModel::class.java
        )
        sceneViewModel = ovm
    }

    override fun onGameCreate() {
        val vm = ViewModelProvider(
            requireActivity(),
            ViewModelFactory()
        )[JbgsGamePresenter::class.java]

        gameContentViewModel = vm
    }

    override fun handleEvent(event: GameEvent) {
        // The cast relies on onPrepareView having set a ZenviTraScene; only history events are
        // handled here, and all others go to the base class.
        val scene = scene as ZenviTraScene
        when (event) {
            is JbgsGameEvent.HistoryEvent -> {
               scene.restoreHistory( event.historyData)
            }
            else -> super.handleEvent(event)
        }
    }

    /**
     * Builds the presenter from the shared error handler and the games repository, and returns it
     * whatever model class is requested.
     */
    class ViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            return JbgsGamePresenter(
                ErrorHandlerImpl.getInstance(),
                GameManager2.getInstance().gamesRepository
            ) as T
        }
    }

    override fun getAspectRatio()=0.55f

    /**
     * Each callback below posts to the UI thread so the presenter is always called there; this one
     * forwards the flag to onAutoPlayChanged.
     */
    override fun setSoundEnabled(enabled: Boolean) {
        runOnUiThread {
            gameContentViewModel.onAutoPlayChanged(enabled)
        }
    }

    override fun onSpinStarted() {
        runOnUiThread {
            gameContentViewModel.onTick()
        }
    }

    override fun onCashUpdated() {
        runOnUiThread {
            gameContentViewModel.onFreeSpinsEnd()
        }
    }
    
    override fun onBonusStart() {
        runOnUiThread {
            gameContentViewModel.onBonusStart()
        }
    }

    override fun onBonusDialogShown() {
        runOnUiThread {
            gameContentViewModel.onReelStop()
        }
    }

    override fun onDialogDismissed() {
        runOnUiThread {
            gameContentViewModel.onIdle()
        }
    }

    override fun onReelsStopped() {
        runOnUiThread {
            gameContentViewModel.onResume()
        }
    }

    override fun onFreeSpinsEnded() {
        runOnUiThread {
            gameContentViewModel.clearPending()
        }
    }

    override fun onRoundStarted() {
        runOnUiThread {
            gameContentViewModel.onSpinStart()
        }
    }

    /**
     * Passes the captured buffer and its dimensions unchanged to the presenter on the UI thread.
     */
    override fun onFrameCaptured(bb: ByteBuffer, width: Int, height: Int) {
        runOnUiThread {
            gameContentViewModel.onIntroFrame( bb, width, height)
        }
    }

}
