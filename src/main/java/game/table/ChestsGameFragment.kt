/*
 * Runs the chests game screen on top of the shared base game fragment, linking a chest presenter,
 * the control bar, a win panel and a GameSoundPlayer. Presenter UI commands arrive in
 * handleGameEvent, which sends each one on to the scene view model, the win panel or the sound
 * player. Button and auto start/stop clicks go back to slotsViewModel. winDisplay is set by
 * createWinView, gameRound at construction, and soundGroup whenever a GameSoundPlayer package
 * loads. onViewCreatedHook posts onViewReady, which registers the completion callback, and
 * onDestroyView detaches the control listeners before the base view is destroyed.
 */
package game.table

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.celebration.CelebrationCallback
import app.core.IdRes
import app.filter.Payout
import app.game.AbstractRound
import app.game.RoundState
import app.presenter.ResetEvent
import app.presenter.SymbolGridEvent
import app.settings.ItemOnReel
import app.slots.ui.GameRoomViewModel
import app.slots.ui.SlotsPresenter
import app.sound.SoundGroup
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment as BaseGameFragment
import com.brilevia.vikingchests.GameManager

/**
 * Listens to the auto start/stop control and to sound completion; onComplete reaches it only after
 * onViewReady registers this fragment with the sound player.
 */
class ChestsGameFragment : BaseGameFragment(), AutoStartStopControl.AutoStartStopListener, GameSoundPlayer.CompletionCallback {

    /**
     * Built in onCreate and nulled in onDestroyView; when a MediaPlayer finishes, it calls
     * onMediaCompleted, which restarts the looped decide sound.
     */
    private var completionListener: MediaPlayer.OnCompletionListener? = null
    /**
     * Stays null until the base class calls createWinView, so each use goes through a safe call or
     * a let block.
     */
    private var winDisplay: WinPanelView? = null

    /**
     * Read with !! in onGameStop, so it must be set before a game stops.
     */
    private var gameRound: GameRound? = null

    /**
     * Casts the base gameManager on every read and throws ClassCastException if it holds a
     * different manager type.
     */
    protected val gameManager6: GameManager
        get() = gameManager as GameManager

    init {
        // Runs during construction, so gameManager and its model must already exist; the cast
        // throws if the wrapped model is not a GameRound.
        gameRound = gameManager6.gameModel.getWrappedModel() as GameRound
    }

    override fun getBottomBar(): RoundState = gameManager.gameModel

    override fun getGameModelView(): GameSoundPlayer? = soundGroup as GameSoundPlayer

    /**
     * Only GameSoundPlayer packages are stored, which keeps the cast in getGameModelView
     * consistent with what soundGroup holds.
     */
    override fun onSoundPackageLoaded(pSoundPackage: SoundGroup) {
        if (pSoundPackage is GameSoundPlayer) {
            soundGroup = pSoundPackage
        }
    }

    /**
     * The factory always builds a ChestGamePresenter, and the provider is keyed to the activity,
     * so a recreated fragment in the same activity gets the existing presenter back.
     */
    override fun initViewModel() {
        val activity = requireActivity()
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ChestGamePresenter(errorHandler, getGamesRepository()) as T
            }
        }
        val vmProvider = ViewModelProvider(activity, factory)
        viewModel = vmProvider.get(ChestGamePresenter::class.java)
    }

    override fun getScreenName(): String = "/html/gb.html"

    /**
     * Clears view model and scene state and pushes ResetEvent before asking for history, so the
     * HistoryEvent answer is drawn on a reset scene.
     */
    override fun onResumeGame() {
        super.onResumeGame()
        slotsViewModel.resetState()
        sceneViewModel.clearEvent()
        sceneViewModel.handleEvent(ResetEvent)
        slotsViewModel.requestHistory()
        notifyGameSpin()
        stopAutoPlay()
    }

    override fun updatePayInState(visible: Boolean): Boolean {
        val updated = super.updatePayInState(visible)
        // The base result is returned either way; the view model only hears about it while the
        // screen is shown.
        if (isShownOnScreen()) {
            slotsViewModel.notifyFlag(updated)
        }
        return updated
    }

    override fun onGameStatus(status: Char) {
        super.onGameStatus(status)
        // A zero status refreshes the pay-in tippet
        if (status == '\u0000') {
            updateTippetVisible()
        }
    }

    override fun onViewCreatedHook() {
        super.onViewCreatedHook()
        val view = view
        if (view != null) {
            // Defers onViewReady to a later message on the UI thread instead of running it inside
            // the creation hook.
            view.post { onViewReady() }
        }
    }

    override fun onExpandHook() {
        super.onExpandHook()
        getGameModelView()?.setLoopVolume(1f)
    }

    override fun onGameStatusChanged(status: Char) {
        slotsViewModel.onSymbolChanged(status)
    }

    override fun onAutoChanged(started: Boolean) {
        // When checkStartGame fails, the toggle changes neither the view model nor the sounds.
        if (checkStartGame()) {
            slotsViewModel.onGameChanged(started)
            if (started) {
                getGameModelView()?.playAutoStart()
            } else {
                getGameModelView()?.playAutoStop()
            }
        }
    }

    fun onSwitchChanged(isOn: Boolean) {}

    override fun addChatFragment() {
        // runOnCommit calls finishIntroTransition only once the child fragment is in place, so
        // markViewReady never runs before it.
        childFragmentManager.beginTransaction().replace(IdRes.fragmentContainer, GameFragment.create()).runOnCommit { finishIntroTransition() }.commit()
    }

    private fun finishIntroTransition() {
        markViewReady()
    }

    override fun onBalanceUpdated(newBalance: Long) {
        super.onBalanceUpdated(newBalance)
        slotsViewModel.onWinUpdate(newBalance)
    }

    override fun onGameModelChanged(pGameModel: RoundState) {
        super.onGameModelChanged(pGameModel)
        checkCashInGame()
    }

    override fun initGameView(pGameControlContent: ViewGroup) {
        val mode = gameManager.getGameRoom()
        // ControlLayoutFactory throws IllegalArgumentException for any room mode other than normal
        // or tournament.
        val gameControls = ControlLayoutFactory.createGameControl(mode, requireContext(), pGameControlContent)
        this.gameControlViewHolder = gameControls
        if (gameControls != null) {
            gameControls.setViewListener(this)
            val startStop = gameControls?.getAutoStartStop()
            // Locks the stop side so only start is usable at first; transfer clicks lead to onExit
            // and risk clicks to onReelStart.
            startStop?.lockStop()
            startStop?.setOnAutoStartStopClickListener(this)
            gameControls?.getTransferButton()?.setOnClickListener { view -> onBottomButtonClick(view) }
            gameControls?.getRiskButton()?.setOnClickListener { view -> onTopButtonClick(view) }
        }
    }

    override fun createWinView(): PayInPrizeView? {
        val panel = WinPanelView(requireContext())
        winDisplay = panel
        return panel
    }

    override fun onGameStop() {
        super.onGameStop()
        // While the bonus flag is set the normal loop stays off.
        if (!gameRound!!.isBonusOnFlag) {
            getGameModelView()?.startLoop()
            getGameModelView()?.setLoopVolume(1f)
        }
    }

    override fun onStartClicked() {
        if (checkStartGame()) {
            // Silences every sound before the view model refreshes the round.
            getGameModelView()?.stopAll()
            slotsViewModel.onRefresh()
        }
    }

    override fun onStopClicked() {
        slotsViewModel.onEnter()
    }

    private fun onTopButtonClick(view: View) {
        slotsViewModel.onReelStart()
    }

    private fun onBottomButtonClick(view: View) {
        slotsViewModel.onExit()
    }

    override fun onComplete() {
        slotsViewModel.onBonusEnd()
    }

    override fun handleGameEvent(event: GameRoomViewModel.UiCommand) {
        // In tournament mode every command is dropped, including those the base class would
        // otherwise handle.
        if (isTournamentModeSupported) {
            return
        }
        val gev = event
        if (gev as? SlotsPresenter.GameEvent.SymbolsGameInfoEvent != null) {
            sceneViewModel.handleEvent(SymbolGridEvent((gev as SlotsPresenter.GameEvent.SymbolsGameInfoEvent?)!!.symbolsGameInfo))
        } else if (gev as? ChestGamePresenter.Result.CountResult != null) {
            // Disables spinning and resets the scene before sending the stop index, so the index
            // lands on a cleared scene.
            setSpinEnabled(false as Boolean)
            getGameModelView()?.setBonusLoopVolume(1f)
            sceneViewModel.handleEvent(ResetEvent)
            sceneViewModel.handleEvent(GameEvent.StopIndexEvent((gev as ChestGamePresenter.Result.CountResult?)!!.count))
        } else if (gev as? ChestGamePresenter.Result.MultipliersResult != null) {
            sceneViewModel.handleEvent(GameEvent.BonusEvent((gev as ChestGamePresenter.Result.MultipliersResult?)!!.bet, (gev as ChestGamePresenter.Result.MultipliersResult?)!!.level, (gev as ChestGamePresenter.Result.MultipliersResult?)!!.bonusMultipliers))
        } else if (gev as? ChestGamePresenter.Result.SnapshotResult != null) {
            val soundPlayer = getGameModelView()
            // Starts the bonus loop only when it is not already playing, so a repeated snapshot
            // does not restart it.
            if (soundPlayer != null && !soundPlayer.isBonusLoopPlaying) {
                getGameModelView()?.startBonusLoop()
            }
            closeWinPanel()
            winDisplay?.showPrize((gev as ChestGamePresenter.Result.SnapshotResult?)!!.balance)
            setAutoStartActive((gev as ChestGamePresenter.Result.SnapshotResult?)!!.isSoundOn)
            sceneViewModel.handleEvent(GameEvent.BonusEvent((gev as ChestGamePresenter.Result.SnapshotResult?)!!.bet, (gev as ChestGamePresenter.Result.SnapshotResult?)!!.level, (gev as ChestGamePresenter.Result.SnapshotResult?)!!.bonusMultipliers))
        } else if (gev as? SlotsPresenter.GameEvent.ReelEvent != null) {
            winDisplay?.let {
                val currentWin = winDisplay!!.getWinValue()
                // Raise the shown win by the step from at least the floor, capped at the limit
                val setCash = Math.min(Math.max(currentWin, (gev as SlotsPresenter.GameEvent.ReelEvent?)!!.from) + (gev as SlotsPresenter.GameEvent.ReelEvent?)!!.step, (gev as SlotsPresenter.GameEvent.ReelEvent?)!!.limit)
                // Example: shown win 40, from 50, step 10, limit 55 gives max(40, 50) = 50, plus
                // 10 = 60, capped to 55; if the info is visible only the cash changes, otherwise
                // the prize panel opens with 55.
                if (winDisplay!!.isWinInfoVisible) {
                    winDisplay!!.setCash(setCash)
                } else {
                    winDisplay!!.showPrize(setCash)
                }
            }
        } else if (gev as? SlotsPresenter.GameEvent.BonusEvent != null) {
            getGameModelView()?.let {
                if (it.isBonusLoopPlaying) {
                    it.setBonusLoopVolume(1f)
                }
                if (it.isLoopPlaying) {
                    it.setLoopVolume(1f)
                }
            }
            // A started bonus only tells the view model it is ready; an ended one exits under auto
            // start, otherwise shows the amount and may loop the decide sound; checkAutoStart runs
            // in both cases.
            if ((gev as SlotsPresenter.GameEvent.BonusEvent?)!!.started) {
                slotsViewModel.onGameReady()
            } else {
                if (isAutoStartActive()) {
                    slotsViewModel.onExit()
                } else {
                    winDisplay?.showPrize((gev as SlotsPresenter.GameEvent.BonusEvent?)!!.amount)
                    if ((gev as SlotsPresenter.GameEvent.BonusEvent?)!!.playSound && !isAutoStartActive()) {
                        getGameModelView()?.playDecideLooped()
                    }
                }
            }
            checkAutoStart()
        } else if (gev as? SlotsPresenter.GameEvent.WinUpdateEvent != null) {
            getGameModelView()?.let {
                // Swaps the normal loop for the bonus start sound followed by the bonus loop.
                it.stopLoop()
                it.playBonusStart()
                it.startBonusLoop()
            }
        } else if (gev as? SlotsPresenter.GameEvent.HistoryEvent != null) {
            // Throws ClassCastException if the presenter sends history data of another type.
            val historyEvent: SpinHistoryData = (gev as SlotsPresenter.GameEvent.HistoryEvent?)!!.viewHistoryData as SpinHistoryData
            // A win outside a bonus round restarts the loop; no wins outside a bonus round hides a
            // visible win panel.
            if (historyEvent.winItems.isNotEmpty()) {
                if (!historyEvent.isBonusRound) {
                    getGameModelView()?.startLoop()
                }
            } else {
                winDisplay?.let {
                    if (!historyEvent.isBonusRound && it.visibility == View.VISIBLE) {
                        hideWinPanel()
                    }
                }
            }
            sceneViewModel.handleEvent(GameEvent.HistoryEvent(historyEvent))
            // Bonus rounds and winning spins open the prize panel with the amount; a spin with no
            // wins only updates the cash value.
            if (historyEvent.isBonusRound) {
                winDisplay?.showPrize(historyEvent.amount)
            } else if (historyEvent.winItems.isNotEmpty()) {
                winDisplay?.showPrize(historyEvent.amount)
            } else {
                winDisplay?.setCash(historyEvent.amount)
            }
        } else {
            super.handleGameEvent(event)
        }
    }

    override fun refreshGameState() {
        super.refreshGameState()
        getGameModelView()?.stopBonusLoop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        completionListener = MediaPlayer.OnCompletionListener{ player -> onMediaCompleted(player) }
    }

    override fun onDestroyView() {
        // Stops win sounds and resets view model state while the controls are still attached.
        getGameModelView()?.clearWinSounds()
        slotsViewModel.resetState()
        val controls = gameControlViewHolder
        controls?.let {
            val startStop = it.getAutoStartStop()
            // Listeners are cleared before super.onDestroyView so the controls stop holding a
            // reference to this fragment.
            startStop?.setOnAutoStartStopClickListener(null as AutoStartStopControl.AutoStartStopListener?)
            it.getTransferButton()?.setOnClickListener(null as View.OnClickListener?)
            it.getRiskButton()?.setOnClickListener(null as View.OnClickListener?)
        }
        completionListener = null
        super.onDestroyView()
    }

    private fun onViewReady() {
        notifyGameSpin()
        showPayInTippet()
        // Until this runs, onComplete is never called, so onBonusEnd does not fire.
        getGameModelView()?.setCompletionCallback(this)
    }

    override fun notifyGameSpin() {
        super.notifyGameSpin()
        // Every spin notification also stops autoplay, including those from onResumeGame,
        // onViewReady and onActionDone.
        stopAutoPlay()
    }

    override fun showBigWinCards(maximumBigWinToShow: Long, drawCards: CharArray, freeSpinsNow: Boolean, totalWinningAmount: Long, winAmount: Boolean) {
        super.showBigWinCards(maximumBigWinToShow, drawCards, freeSpinsNow, totalWinningAmount, winAmount)
        // With no win amount, the loop is started if needed and brought back to full volume.
        if (!winAmount) {
            val soundPlayer: GameSoundPlayer? = getGameModelView()
            if (soundPlayer != null) {
                if (!soundPlayer.isLoopPlaying) {
                    soundPlayer.startLoop()
                }
                soundPlayer.setLoopVolume(1f)
            }
        }
    }

    override fun onWinLinesReceived(isDoubleWin: Boolean, quadrupleWin: Boolean, isMaximumBet: Boolean, isWinReceived: Boolean, totalWinningAmount: Long, winLines: Array<Payout>, scatters: Array<ItemOnReel>, accumulatedWinAmount: Int, goldenWinLaunch: Boolean, winTripleForFreeSpins: Boolean) {
        val soundPlayer = getGameModelView()
        soundPlayer?.let {
            // Ducks background sound to 0.25 while win lines show; onActionDone and onExpandHook
            // later bring the loop back to 1.
            if (it.isBonusLoopPlaying) {
                it.setBonusLoopVolume(0.25f)
            } else {
                it.setBonusLoopVolume(0.25f)
                it.startLoop()
            }
            if (it.isLoopPlaying) {
                it.setLoopVolume(0.25f)
            }
        }
        // Auto start follows isMaximumBet only when no win was received and it is not already
        // active.
        if (!isWinReceived && !isAutoStartActive()) {
            setAutoStartActive(isMaximumBet)
        }
        // A double or quadruple win silences the loop before the base class handles the lines.
        if (isDoubleWin || quadrupleWin) {
            getGameModelView()?.stopLoop()
        }
        super.onWinLinesReceived(isDoubleWin, quadrupleWin, isMaximumBet, isWinReceived, totalWinningAmount, winLines, scatters, accumulatedWinAmount, goldenWinLaunch, winTripleForFreeSpins)
    }

    override fun onActionDone() {
        super.onActionDone()
        getGameModelView()?.setLoopVolume(1f)
        // Free spins are cleared before notifyGameSpin, and the next round is requested only after
        // the win animation finishes.
        gameRound?.clearFreeSpins()
        notifyGameSpin()
        playWinAnimation(object : Runnable {
            override fun run() {
                runRoundStart()
            }
        })
    }

    private fun runRoundStart() {
        requestRoundStart()
    }

    private fun onMediaCompleted(player: MediaPlayer) {
        getGameModelView()?.playDecideLooped()
    }

    private fun requestRoundStart() {
        // Starting a new round goes through the view model's onStop.
        slotsViewModel.onStop()
    }

    override fun onStopAll() {
        super.onStopAll()
        // Suspends the view model before resetting it and clearing the scene event.
        slotsViewModel.suspend()
        slotsViewModel.resetState()
        sceneViewModel.clearEvent()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
    }

    override fun isBackgroundMode(): Boolean {
        // True while auto start is active or while the view model reports a spin is possible with
        // the current balance.
        return isAutoStartActive() || slotsViewModel.canSpinWithBalanceCheck()
    }

    override fun onGameViewReady() {
    }

    override fun createGameController(): CelebrationCallback? {
        return null
    }
}
