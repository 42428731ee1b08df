/*
 * Hosts the game scene in a fragment. The scene is sized from a fixed reference width and aspect
 * ratio and wired to activity-scoped view models. Presenter events come in through handleEvent,
 * which routes the three table events to scene methods and passes every other event to the base
 * class. Scene callbacks go back out, each posted to the UI thread before it calls one presenter
 * method.
 */
package game.table

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.core.GameManager2
import errorreport.ErrorHandlerImpl
import app.presenter.ObservableViewModel
import app.presenter.SlotsGameFragment
import app.util.AppHelper
import com.brilevia.vikingchests.GameManager
import java.nio.ByteBuffer

class GameFragment : SlotsGameFragment<ObservableViewModel, ChestGamePresenter, GameManager>(), GameScene.ReelsGameListener
{
    override fun getAspectRatio(): Float = REF_RATIO


    override fun onGameCreate() {
        // The presenter is scoped to the activity, so it outlives this fragment's view and is
        // shared with anything else in that activity that asks for the same class. The factory
        // supplies its constructor arguments.
        gameContentViewModel = ViewModelProvider(requireActivity(), GameViewModelFactory()).get(ChestGamePresenter::class.java)
    }

    override fun onPrepareView() {
        // With REF_WIDTH 320 and a getTwoDp result of 2, width is 640 and height is 640 × 0.55 =
        // 352.
        val width = REF_WIDTH * AppHelper.getTwoDp()
        val height = width * getAspectRatio()
        // The cast requires the game manager's sound player to be a GameSoundPlayer; any other
        // type throws ClassCastException here.
        scene = GameScene(width, height, getAspectRatio(), getGameManager(), getGameManager().soundPlayer as GameSoundPlayer, this, lifecycleScope)
    }

    override fun onViewReady() {
        sceneViewModel = ViewModelProvider(requireActivity()).get(ObservableViewModel::class.java)
    }

    override fun handleEvent(event: app.presenter.GameEvent) {
        // Requires onPrepareView to have set the scene first.
        val scene = scene as GameScene
        if (event is GameEvent.HistoryEvent)
            scene.restoreHistory(event.historyData)
        else if(event is GameEvent.StopIndexEvent)
            scene.startZenviTra(event.stopIndex)
        else if(event is GameEvent.BonusEvent)
            scene.startBonusRound(event.timestamp, event.count, event.bonusMultipliers)
        else
            super.handleEvent(event)
    }

    override fun onSpinBegin() {
        runOnUiThread { gameContentViewModel.clearPending() }
    }

    override fun clearWins() {
        runOnUiThread { gameContentViewModel.onResume() }
    }

    override fun onSpinFinished() {
        runOnUiThread { gameContentViewModel.onReelStop() }
    }

    override fun onBonusFinished() {
        runOnUiThread { gameContentViewModel.onTick() }
    }

    override fun onBonusPick(number: Int) {
        runOnUiThread { gameContentViewModel.onBonusChosen(number) }
    }

    override fun setBonusSound(isEnabled: Boolean) {
        runOnUiThread { gameContentViewModel.onAutoPlayChanged(isEnabled) }
    }

    override fun resetBonusState() {
        runOnUiThread { gameContentViewModel.onBonusStart() }
    }

    override fun onFrameCaptured(buffer: ByteBuffer, width: Int, height: Int) {
        runOnUiThread { gameContentViewModel.onIntroFrame(buffer, width, height) }
    }

    class GameViewModelFactory : ViewModelProvider.Factory
    {
        override fun <T: ViewModel> create(modelClass: Class<T>): T
        {
            // Returns a ChestGamePresenter whatever modelClass is, which matches the only request
            // made with this factory, in onGameCreate.
            return ChestGamePresenter(ErrorHandlerImpl.getInstance(), GameManager2.getInstance().gamesRepository) as T
        }
    }

    companion object {
        private const val REF_WIDTH = 320f
        private const val REF_RATIO = 0.55f

        fun create() = GameFragment()
    }

}
