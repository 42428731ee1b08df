/*
 * Runs a slot game screen. Presenter commands reach handleGameEvent and are turned into scene
 * events on sceneViewModel, updates to the win panel and calls on the sound player, while taps on
 * the controls go to slotsViewModel. State is shared through a few fields. winView is set when
 * createWinView builds the panel. completionListener lives from onCreate or view creation until
 * onDestroyView. moduleGameModel is read once at construction and later handed to GamePresenter by
 * the view model factory. The view-created hook posts its setup to the view's queue, and
 * onDestroyView detaches sounds and click listeners before the base teardown.
 */
package app.zenvitra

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
import app.game.SlotSpinData
import app.presenter.BalanceChangedEvent
import app.presenter.ClearEvent
import app.presenter.ClearSpinStateEvent
import app.presenter.ResetEvent
import app.presenter.SpinDoneEvent
import app.presenter.SymbolGridEvent
import app.presenter.WinStateEvent
import app.settings.CodeDataHolder
import app.settings.ItemOnReel
import app.slots.ui.GameRoomViewModel
import app.slots.ui.SlotsPresenter
import app.sound.SoundGroup
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment
import com.brilevia.magicenergy.GameManager
import kotlin.math.max
import kotlin.math.min

class GameScreenFragment : BaseGameScreenFragment(), AutoStartStopControl.AutoStartStopListener,
    SoundPlayer.Listener {

    /**
     * Passed to playWinSound only when a BalanceEvent has autoSpin set, so the looped decide sound
     * follows a finished win sound only in auto mode.
     */
    private var completionListener: MediaPlayer.OnCompletionListener? = null
    /**
     * Read by the idle check in onGameStatus, by the bonusInfo in postSpinDone and by the
     * presenter factory in initViewModel.
     */
    private var moduleGameModel: ModuleGameModel
    /**
     * Stays null until createWinView runs, so every use below goes through a safe call or a local
     * null check.
     */
    private var winView: SpinWinPanel? = null

    /**
     * Narrows the base class's manager to this game's GameManager and throws ClassCastException if
     * it is another type.
     */
    protected fun getGameManager(): GameManager {
        return gameManager as GameManager
    }

    override fun getBottomBar(): RoundState {
        return gameManager.gameModel
    }

    /**
     * Casts soundGroup to SoundPlayer. onSoundPackageLoaded stores only packages of that type.
     */
    protected override fun getGameModelView(): SoundPlayer? {
        return soundGroup as SoundPlayer
    }

    /**
     * The start sound plays before the refresh request, and only when checkStartGame allows a
     * start.
     */
    override fun onStartClicked() {
        if (checkStartGame()) {
            val soundPlayer = getGameModelView()
            if (soundPlayer != null) {
                soundPlayer.playSpinStart()
            }
            slotsViewModel.onRefresh()
        }
    }

    /**
     * Brings the win sound back to full volume after onWinLinesReceived has lowered it to 0.25.
     */
    protected override fun onExpandHook() {
        super.onExpandHook()
        val soundPlayer = getGameModelView()
        if (soundPlayer != null) {
            soundPlayer.setWinVolume(1f)
        }
    }

    override fun addChatFragment() {
        // markViewReady runs through runOnCommit, so only once the transaction that puts
        // GameFragment into the container has been carried out.
        childFragmentManager.beginTransaction().replace(IdRes.gameFragmentContainer, GameFragment.newInstance())
            .runOnCommit(Runnable { markViewReady() }).commit()
    }

    protected override fun onGameStatus(count: Char) {
        super.onGameStatus(count)
        // status 0 refreshes the pay-in, status 1 the remaining spins, status 2 (the round's result)
        // starts the presenter's show of its won lines when it leaves the table not idle
        if (count.code == 0) {
            updateTippetVisible()
        } else if (count.code == 1) {
            winView?.setSpinLeft(getBottomBar().activeBets.toLong())
        } else if (count.code == 2 && !moduleGameModel.isIdle) {
            slotsViewModel.onStart()
        }
    }

    protected override fun onViewCreatedHook() {
        super.onViewCreatedHook()
        // Built again here because onDestroyView sets it to null, so a recreated view gets a
        // working listener.
        completionListener = MediaPlayer.OnCompletionListener { mediaPlayer ->
            getGameModelView()?.playDecideLooped()
        }
        val view: View? = getView()
        // Posting defers this setup to the view's message queue, so the sound listener is
        // registered only after the posted block runs.
        view?.post(Runnable {
            notifyGameSpin()
            showPayInTippet()
            getGameModelView()?.addListener(this)
        })
    }

    protected override fun onSpinDone(
        freeSpinsWon: Long,
        quickStop: Boolean,
        showSpin: Boolean,
        spinDoneData: CodeDataHolder
    ) {
        super.onSpinDone(freeSpinsWon, quickStop, showSpin, spinDoneData)
        if (showSpin) {
            // The spin-left count comes from spinDoneData.code and is shown only when showSpin is
            // true.
            winView?.setSpinLeft(spinDoneData.code.toLong())
        }
    }

    override fun initGameView(pGameControlContent: ViewGroup) {
        // createGameControl may return null, in which case no listeners are wired. onDestroyView
        // later clears the auto-start-stop and transfer listeners.
        val controls = GameControls.createGameControl(gameManager.gameRoom, requireContext(), pGameControlContent)
        gameControlViewHolder = controls
        if (controls != null) {
            controls.setViewListener(this)
            // Locks stop on the auto control, then sends its clicks to onAutoChanged and
            // onStopClicked in this fragment.
            controls.getAutoStartStop()?.lockStop()
            controls.getAutoStartStop()?.setOnAutoStartStopClickListener(this)
            controls.getTransferButton()?.setOnClickListener { v: View? -> slotsViewModel.onExit() }
            controls.getRiskButton()?.setOnClickListener { v: View? -> slotsViewModel.onReelStart() }
        }
    }

    protected override fun onWinLinesReceived(
        hasWin: Boolean,
        isBigWin: Boolean,
        playLoop: Boolean,
        startAutoplay: Boolean,
        drawCards: Long,
        winLines: Array<Payout>,
        scatters: Array<ItemOnReel>,
        nudgeIndex: Int,
        isAutoStart: Boolean,
        startMusic: Boolean
    ) {
        // Before the base handling, the loop is held at 0.25 volume and started if it is not
        // already playing, and an active win sound is also lowered to 0.25.
        val soundPlayer = getGameModelView()
        if (soundPlayer != null) {
            if (soundPlayer.isLooping()) {
                soundPlayer.setLoopVolume(0.25f)
            } else {
                soundPlayer.setLoopVolume(0.25f)
                soundPlayer.playLoop()
            }
            if (soundPlayer.isWinSoundActive()) {
                soundPlayer.setWinVolume(0.25f)
            }
        }
        // Auto-start follows playLoop when autoplay is neither requested nor already active, or
        // when both startAutoplay and playLoop are true. In any other case it is left alone: for
        // example, startAutoplay false with auto already active changes nothing.
        if (!startAutoplay && !isAutoStartActive()) {
            setAutoStartActive(playLoop)
        } else if (startAutoplay && playLoop) {
            setAutoStartActive(playLoop)
        }
        // Any win, plain or big, stops the current win sound before the base class handles the
        // lines.
        if (hasWin || isBigWin) {
            getGameModelView()?.stopWinSound()
        }
        super.onWinLinesReceived(
            hasWin,
            isBigWin,
            playLoop,
            startAutoplay,
            drawCards,
            winLines,
            scatters,
            nudgeIndex,
            isAutoStart,
            startMusic
        )
    }

    override fun onRestart(fromBackground: Boolean) {
        super.onRestart(fromBackground)
        // Shows the control as not auto, then posts a SpinDoneEvent with showSpin true to the
        // scene.
        gameControlViewHolder?.setAutoStartActive(false)
        postSpinDone(true)
    }

    override fun createGameController(): CelebrationCallback? {
        return null
    }

    override fun onGameViewReady() {
    }

    override fun getScreenName(): String {
        return "/html/gb.html"
    }

    override fun createWinView(): PayInPrizeView {
        // The panel is kept in winView so that the event handlers below can update it.
        val panel = SpinWinPanel(requireContext())
        winView = panel
        return panel
    }

    protected override fun onResumeGame() {
        super.onResumeGame()
        slotsViewModel.resetState()
        // The scene events are cleared before ResetEvent is posted, so no stale event is
        // delivered after the reset.
        sceneViewModel.clearEvent()
        sceneViewModel.handleEvent(ResetEvent)
        slotsViewModel.requestHistory()
        notifyGameSpin()
        stopAutoPlay()
    }

    protected override fun updatePayInState(value: Boolean): Boolean {
        // The base result is sent to the view model only while the screen is shown, and it is
        // returned unchanged either way.
        val result: Boolean = super.updatePayInState(value)
        if (isShownOnScreen()) {
            slotsViewModel.notifyFlag(result)
        }
        return result
    }

    protected override fun onGameStatusChanged(`val`: Char) {
        // The status is forwarded to the view model without calling the base implementation.
        slotsViewModel.onSymbolChanged(`val`)
    }

    override fun onAutoChanged(isAuto: Boolean) {
        // Uses the same start check as onStartClicked, and the auto start or stop sound plays only
        // after the view model has been told of the change.
        if (checkStartGame()) {
            slotsViewModel.onGameChanged(isAuto)
            if (isAuto) {
                getGameModelView()?.playAutoStart()
            } else {
                getGameModelView()?.playAutoStop()
            }
        }
    }

    protected override fun onGameModelChanged(pGameModel: RoundState) {
        super.onGameModelChanged(pGameModel)
        // The cash-in check runs after the base class has taken in the new model.
        checkCashInGame()
    }

    override fun onBalanceUpdated(balance: Long) {
        super.onBalanceUpdated(balance)
        // After the base handling, the new balance is passed to the view model as a win update.
        slotsViewModel.onWinUpdate(balance)
    }

    protected override fun handleGameEvent(event: GameRoomViewModel.UiCommand) {
        // In tournament mode every command is dropped, and none reaches the base class either.
        if (isTournamentModeSupported) {
            return
        }
        // Commands are matched by type in order, only the first matching branch runs, and any
        // unmatched type falls through to the base handler.
        if (event is SlotsPresenter.GameEvent.SymbolsGameInfoEvent) {
            sceneViewModel.handleEvent(SymbolGridEvent(event.symbolsGameInfo))
        } else if (event is SlotsPresenter.GameEvent.RangeEvent) {
            // The loop returns to full volume, the scene is cleared and then reset, the amount is
            // shown, and onGameStop starts the loop again at full win volume.
            getGameModelView()?.setLoopVolume(1f)
            sceneViewModel.handleEvent(ClearEvent)
            sceneViewModel.handleEvent(ResetEvent)
            winView?.showWinAmount(event.amount)
            onGameStop()
        } else if (event is SlotsPresenter.GameEvent.SymbolEvent) {
            // The panel keeps its current win value, not event.amount. With a duration it shows
            // spin-left and win, otherwise it shows the prize only when the value is above 0, so a
            // value of 0 with a duration of 0 leaves the panel untouched.
            stopAllCelebrations()
            slotsViewModel.requestWinCollect(event.amount)
            val panel = winView
            if (panel != null) {
                if (event.duration > 0) {
                    panel.showSpinLeftAndWin(panel.getWinValue(), event.duration)
                } else if (panel.getWinValue() > 0L) {
                    panel.showPrize(panel.getWinValue())
                }
            }
        } else if (event is SlotsPresenter.GameEvent.BalanceEvent) {
            val soundPlayer = getGameModelView()
            if (soundPlayer != null) {
                // All sounds stop and the win sound is reset before it plays again. After that the
                // auto-start flag follows event.autoSpin while the control button is shown as not
                // auto.
                soundPlayer.stopAllSounds()
                soundPlayer.resetWinSound()
                soundPlayer.playWinSound(if (event.autoSpin) completionListener else null)
            }
            winView?.showPrize(event.amount)
            sceneViewModel.handleEvent(BalanceChangedEvent(event.amount))
            setAutoStartActive(event.autoSpin)
            gameControlViewHolder?.setAutoStartActive(false)
        } else if (event is GamePresenter.GameAction.StateUpdate) {
            notifyGameSpin()
            // The count is written straight to the panel only when the update is not animated.
            if (!event.animated) {
                winView?.setSpinLeft(event.count.toLong())
            }
            if (!event.hasBonus) {
                val soundPlayer = getGameModelView()
                // stopLoop runs only when there is no bonus and the player reports that it is not
                // looping.
                if (soundPlayer != null && !soundPlayer.isLooping()) {
                    soundPlayer.stopLoop()
                }
            }
        } else if (event is GamePresenter.GameAction.NoAction) {
            sceneViewModel.handleEvent(GameEvent.ExitEvent)
        } else if (event is SlotsPresenter.GameEvent.ReelEvent) {
            val panel = winView
            if (panel != null) {
                val currentAmount: Long = panel.getWinValue()
                // The panel value is first raised to at least event.from, then stepped up and
                // capped at event.limit. For example, a current value of 40 with from 50, step 10
                // and limit 55 gives max(40, 50) + 10 = 60, which the cap turns into 55.
                val steppedUp: Long = min(max(currentAmount, event.from) + event.step, event.limit)
                // Without animation and with spin-left showing, the cash is set directly. An
                // animated event with a positive duration shows spin-left and win, and every other
                // case shows the prize.
                if (!event.animate && panel.isSpinLeftShown) {
                    panel.setCash(steppedUp)
                } else if (event.animate && event.duration > 0) {
                    panel.showSpinLeftAndWin(steppedUp, event.duration)
                } else {
                    panel.showPrize(steppedUp)
                }
            }
        } else if (event is SlotsPresenter.GameEvent.BonusEvent) {
            val soundPlayer = getGameModelView()
            if (soundPlayer != null) {
                // Loop and win sound go back to full volume if they are playing.
                if (soundPlayer.isLooping()) {
                    soundPlayer.setLoopVolume(1f)
                }
                if (soundPlayer.isWinSoundActive()) {
                    soundPlayer.setWinVolume(1f)
                }
            }
            // A started bonus readies the game and shows spin-left and win only when roundId is
            // above 0. A finished bonus exits while auto-start is active and shows the prize
            // otherwise. checkAutoStart runs in all three cases.
            if (event.started) {
                slotsViewModel.onGameReady()
                if (event.roundId > 0) {
                    winView?.showSpinLeftAndWin(event.amount, event.roundId)
                }
            } else if (isAutoStartActive()) {
                slotsViewModel.onExit()
            } else {
                winView?.showPrize(event.amount)
                if (event.playSound && !isAutoStartActive()) {
                    getGameModelView()?.playDecideLooped()
                }
            }
            checkAutoStart()
        } else if (event is SlotsPresenter.GameEvent.WinEvent) {
            val soundPlayer = getGameModelView()
            if (soundPlayer != null) {
                // The win sound is stopped and the loop reset before the prize is shown.
                soundPlayer.stopWinSound()
                soundPlayer.resetLoop()
            }
            winView?.showPrize(event.amount)
        } else if (event is SlotsPresenter.GameEvent.LevelEvent) {
            val panel = winView
            if (panel != null) {
                // When the win info is shown, the panel is closed only if the pay-in tippet exists
                // and is INVISIBLE. When the win info is not shown, the panel is closed every
                // time.
                if (panel.isWinInfoShown) {
                    val view: View? = payInTippet
                    if (view != null && view.visibility == View.INVISIBLE) {
                        closeWinPanel()
                    }
                } else {
                    closeWinPanel()
                }
                val winValue: Long = panel.getWinValue()
                // Shows the larger of the panel's value and the event amount: a value of 120 with
                // an amount of 80 shows 120.
                panel.showSpinLeftAndWin(max(winValue, event.amount), event.duration)
            }
            sceneViewModel.handleEvent(WinStateEvent(false))
            getGameModelView()?.stopLoop()
        } else if (event is SlotsPresenter.GameEvent.CountEvent) {
            // The win sound stops and the panel closes before the new amount and duration are
            // shown, and then auto-start is checked again.
            getGameModelView()?.stopWinSound()
            notifyGameSpin()
            closeWinPanel()
            winView?.showSpinLeftAndWin(event.amount, event.duration)
            checkAutoStart()
        } else if (event is SlotsPresenter.GameEvent.ChangeCount) {
            // The win state is turned off and the panel closed before the free spins are shown
            // with bonusCheckCount as the second value.
            sceneViewModel.handleEvent(WinStateEvent(false))
            closeWinPanel()
            winView?.showSpinLeftAndWin(event.freeSpins, event.bonusCheckCount.toLong())
            slotsViewModel.onGameReady()
        } else if (event is SlotsPresenter.GameEvent.HistoryEvent) {
            val data: SlotSpinData = event.viewHistoryData
            // The history data is cast to HistoryData and throws ClassCastException if it is
            // another type.
            val historyEvent: HistoryData = data as HistoryData
            // For a non-initial entry, content starts the loop, while empty content hides the
            // panel if it is visible. The scene gets the history in every case.
            if (historyEvent.content.isNotEmpty()) {
                if (!historyEvent.isInitial) {
                    getGameModelView()?.playLoop()
                }
            } else {
                val panel = winView
                if (panel != null && !historyEvent.isInitial && panel.visibility == View.VISIBLE) {
                    hideWinPanel()
                }
            }
            sceneViewModel.handleEvent(GameEvent.HistoryEvent(historyEvent))
            // An initial entry shows spin-left and win with histIndex as the second value, a
            // non-empty one shows the prize, and an empty one only sets the cash.
            if (historyEvent.isInitial) {
                winView?.showSpinLeftAndWin(historyEvent.amount, historyEvent.histIndex)
            } else if (historyEvent.content.isNotEmpty()) {
                winView?.showPrize(historyEvent.amount)
            } else {
                winView?.setCash(historyEvent.amount)
            }
        } else if (event is SlotsPresenter.GameEvent.StopEvent) {
            getGameModelView()?.stopSpin()
        } else if (event is SlotsPresenter.GameEvent.SpinEvent) {
            // GAME_END puts the table back in SpinState, whose Start sends the next spin (TimeoutEvent):
            // a spin here would be played with no state to show it. The collect of a shown win sends it
            // too (PauseState -> LoseState): the scene ends the lines' show and its spin state, so the next
            // spin's reels stop.
            sceneViewModel.handleEvent(ClearEvent)
            sceneViewModel.handleEvent(ClearSpinStateEvent)
        } else {
            super.handleGameEvent(event)
        }
    }

    override fun onStopClicked() {
        // The stop button is sent to the view model's onEnter.
        slotsViewModel.onEnter()
    }

    override fun onActionDone() {
        super.onActionDone()
        // Free spins are cleared and the spin notified before the win animation, whose completion
        // asks the view model to stop through requestSpinResult.
        moduleGameModel?.clearFreeSpins()
        notifyGameSpin()
        playWinAnimation(Runnable { this.requestSpinResult() })
    }

    private fun requestSpinResult() {
        slotsViewModel.onStop()
    }

    protected override fun onSoundPackageLoaded(pSoundPackage: SoundGroup) {
        // Packages of any other type are ignored and leave soundGroup as it was.
        if (pSoundPackage is SoundPlayer) {
            soundGroup = pSoundPackage
        }
    }

    protected override fun initViewModel() {
        // The provider is scoped to the activity, so the factory runs only when that activity has
        // no GamePresenter yet. A later fragment reuses the stored presenter and the model it was
        // built with.
        viewModel = ViewModelProvider(
            requireActivity(),
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return GamePresenter(
                        moduleGameModel,
                        errorHandler,
                        getGamesRepository()
                    ) as T
                }
            }
        ).get(
            GamePresenter::class.java
        )
    }

    override fun refreshGameState() {
        super.refreshGameState()
        val soundPlayer = getGameModelView()
        if (soundPlayer != null) {
            // All sounds stop and volumes are reset before the scene gets a ResetEvent.
            soundPlayer.stopAllSounds()
            soundPlayer.resetVolume()
        }
        sceneViewModel.handleEvent(ResetEvent)
    }

    protected fun postSpinDone(showSpin: Boolean) {
        // The scene event carries the model's current bonusInfo along with the showSpin flag.
        sceneViewModel.handleEvent(SpinDoneEvent(showSpin, moduleGameModel.bonusInfo))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate and again with each new view, and cleared in onDestroyView, so it
        // is null only while no view exists.
        completionListener = MediaPlayer.OnCompletionListener { mediaPlayer ->
            getGameModelView()?.playDecideLooped()
        }
    }

    override fun onDestroyView() {
        // Sounds are released and the view model reset before the click listeners are detached and
        // the listener field is set to null, all ahead of the base teardown.
        getGameModelView()?.releaseSounds()
        slotsViewModel.resetState()
        val controls = gameControlViewHolder
        if (controls != null) {
            controls.getAutoStartStop()?.setOnAutoStartStopClickListener(null)
            controls.getTransferButton()?.setOnClickListener(null)
        }
        completionListener = null
        super.onDestroyView()
    }

    protected override fun showBigWinCards(
        finalWin: Long,
        drawCards: CharArray,
        shouldAnimate: Boolean,
        cardCount: Long,
        playSound: Boolean
    ) {
        super.showBigWinCards(finalWin, drawCards, shouldAnimate, cardCount, playSound)
        // When no sound is requested, the loop is started unless a win sound is active, and the
        // win volume goes back to 1.
        if (!playSound) {
            val soundPlayer = getGameModelView()
            if (soundPlayer != null) {
                if (!soundPlayer.isWinSoundActive()) {
                    soundPlayer.playLoop()
                }
                soundPlayer.setWinVolume(1f)
            }
        }
    }

    protected override fun notifyGameSpin() {
        super.notifyGameSpin()
        // Every caller of notifyGameSpin in this class also stops autoplay through this override.
        stopAutoPlay()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
    }

    override fun isBackgroundMode(): Boolean {
        // Reports background mode while auto-start is active or while the view model says a spin
        // can go ahead after its balance check.
        return isAutoStartActive() || slotsViewModel.canSpinWithBalanceCheck()
    }

    protected override fun onGameStop() {
        super.onGameStop()
        val soundPlayer = getGameModelView()
        if (soundPlayer != null) {
            // Ending the game starts the loop again and restores full win volume.
            soundPlayer.playLoop()
            soundPlayer.setWinVolume(1f)
        }
    }

    override fun onStopAll() {
        super.onStopAll()
        // Suspend before reset, then clear the scene events so none is delivered after stop.
        slotsViewModel.suspend()
        slotsViewModel.resetState()
        sceneViewModel.clearEvent()
    }

    init {
        // Runs when the fragment is constructed, taking the wrapped model from the manager's game
        // model. The cast throws ClassCastException if that model is another type.
        moduleGameModel = getGameManager().gameModel.getWrappedModel() as ModuleGameModel
    }
}
