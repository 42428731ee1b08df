/*
 * Drives the game screen. It builds the control bar through GameControlFactories and forwards
 * button, auto start/stop and sound callbacks to the presenter held in slotsViewModel. In
 * handleGameEvent it turns the presenter's UiCommands into scene events, win panel updates and
 * changes to the sound loops. State shared across callbacks is the table state taken from the game
 * manager's model, the win panel created by createWinView, and a completion listener that replays
 * the decision sound. Sound calls go through getGameModelView, which stays null until a
 * JbgsSoundPlayer is loaded, so each one is skipped before then.
 */
package com.garvirio.casinoGame

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.celebration.CelebrationCallback
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment
import com.garvirio.game.R
import app.presenter.ClearEvent
import app.presenter.BalanceChangedEvent
import app.presenter.ResetEvent
import app.presenter.SpinDoneEvent
import app.presenter.SymbolGridEvent
import app.presenter.WildsHoldEvent
import app.presenter.WinStateEvent
import app.game.AbstractRound
import app.game.RoundState
import app.filter.Payout
import app.sound.SoundGroup
import app.settings.CodeDataHolder
import app.settings.ItemOnReel
import app.slots.ui.GameRoomViewModel
import app.slots.ui.SlotsPresenter.GameEvent

class JbgsFragment : BaseGameScreenFragment(), AutoStartStopControl.AutoStartStopListener, JbgsSoundPlayer.OnSoundFinishedListener {

    /**
     * Evaluated when the fragment object is constructed, before onCreate. Both the cast here and
     * the one in getGameManager throw ClassCastException if the manager or its wrapped model has
     * another type.
     */
    private val tableState: TableGameState = getGameManager().gameModel.getWrappedModel() as TableGameState
    /**
     * Created in onCreate and onViewCreatedHook and cleared in onDestroyView; it is handed to the sound player as the
     * bonus end listener only when a balance event asks for auto spin.
     */
    private var completionListener: MediaPlayer.OnCompletionListener? = null
    /**
     * Set only by createWinView, so every use below goes through a safe call or a null check.
     */
    private var winDisplay: SpinWinPanel? = null

    override fun onStartClicked() {
        // Clicks that checkStartGame rejects are ignored. Otherwise all sounds stop before the
        // presenter refreshes.
        if (checkStartGame()) {
            this.getGameModelView()?.stopAll()
            this.slotsViewModel.onRefresh()
        }
    }

    override fun onExpandHook() {
        super.onExpandHook()
        this.getGameModelView()?.setLoopVolume(1.0f)
    }

    override fun addChatFragment() {
        // runOnCommit runs only after the fragment replacement has been applied, so markViewReady
        // never sees the old child fragment.
        childFragmentManager.beginTransaction().replace(R.id.gameFragmentContainer, JbgsGameFragment.newInstance()).runOnCommit {
            this.markViewReady()
        }.commit()
    }

    override fun onGameStatus(event: Char) {
        super.onGameStatus(event)
        // Three control codes arrive here: zero refreshes the pay-in tooltip, one copies the bottom
        // bar's remaining spins into the win panel, two (the round's result) starts the presenter's
        // show of its won lines when it leaves the table not idle. Other codes only reach the base
        // class.
        if (event == '\u0000') {
            updateTippetVisible()
        } else if (event == '\u0001') {
            // Remaining spins are read from the round model returned by getBottomBar, not from the
            // event itself.
            this.winDisplay?.setSpinLeft(getBottomBar().activeBets.toLong())
        } else if (event == '\u0002' && !this.tableState.isIdle) {
            this.slotsViewModel.onStart()
        }
    }

    override fun onViewCreatedHook() {
        super.onViewCreatedHook()
        this.completionListener = MediaPlayer.OnCompletionListener {
            this@JbgsFragment.getGameModelView()?.playDecideLooped()
        }
        // Posting defers these calls to the view's message queue, after the current view setup
        // finishes. That is also when this fragment starts receiving sound finished callbacks
        // through onFinished.
        this.view?.post {
            notifyGameSpin()
            this.showPayInTippet()
            this@JbgsFragment.getGameModelView()?.setCompletionListener(this@JbgsFragment)
        }
    }

    /**
     * Called by the sound player after the completion listener registration in onViewCreatedHook;
     * it tells the presenter the bonus ended.
     */
    override fun onFinished() {
        slotsViewModel.onBonusEnd()
    }

    override fun onSpinDone(win: Long, reelStart: Boolean, showWin: Boolean, spinDoneData: CodeDataHolder) {
        super.onSpinDone(win, reelStart, showWin, spinDoneData)
        if (showWin) {
            // The spin data's code is shown as spins left only when the win is to be shown.
            this.winDisplay?.setSpinLeft(spinDoneData.code.toLong())
        }
    }

    override fun initGameView(pGameControlContent: ViewGroup) {
        // The game room serves as the ticket, so an unsupported room mode throws here. The stop
        // side of auto start/stop is locked from the start.
        this.gameControlViewHolder = GameControlFactories.createGameControl(this.gameManager.gameRoom, requireContext(), pGameControlContent)
        this.gameControlViewHolder?.apply {
            setViewListener(this@JbgsFragment)
            getAutoStartStop()?.lockStop()
            getAutoStartStop()?.setOnAutoStartStopClickListener(this@JbgsFragment)
            getTransferButton()?.setOnClickListener { slotsViewModel.onExit() }
            getRiskButton()?.setOnClickListener { slotsViewModel.onReelStart() }
        }
    }

    override fun onWinLinesReceived(won: Boolean, autoResume: Boolean, bigWin: Boolean,
                               transferBonus: Boolean, payout: Long,
                               winLines: Array<Payout>, scatters: Array<ItemOnReel>,
                               drawCardNum: Int, cancelled: Boolean, skipped: Boolean) {

        // Ducks the bonus loop to 0.25 in both cases, but starts the main loop only when the bonus
        // loop is not already playing. The main loop is ducked too if it is playing.
        this.getGameModelView()?.let {
            if (it.isBonusLoopPlaying()) {
                it.setBonusLoopVolume(0.25f)
            } else {
                it.setBonusLoopVolume(0.25f)
                it.startLoop()
            }

            if (it.isPlaying) {
                it.setLoopVolume(0.25f)
            }
        }

        // Without a transfer bonus, auto start follows bigWin only while it is off. With a
        // transfer bonus, only a big win turns it on. For example, transferBonus false with auto
        // start already on leaves it on whatever bigWin is.
        if (!transferBonus && !isAutoStartActive()) {
            setAutoStartActive(bigWin)
        } else if (transferBonus && bigWin) {
            setAutoStartActive(bigWin)
        }

        // Runs after the ducking above, so a win or auto resume stops the main loop even if it was
        // just started.
        if (won || autoResume) {
            this@JbgsFragment.getGameModelView()?.stopLoop()
        }
        super.onWinLinesReceived(won, autoResume, bigWin, transferBonus, payout, winLines, scatters, drawCardNum, cancelled, skipped)
    }

    override fun onRestart(cancellable: Boolean) {
        super.onRestart(cancellable)
        // The control bar's auto button is switched off, then a new game SpinDoneEvent carries the
        // table's last win to the scene.
        this.gameControlViewHolder?.setAutoStartActive(false)
        notifyBalanceUpdate(true)
    }

    override fun createGameController(): CelebrationCallback? {
        return null
    }

    override fun onSceneReset() {
    }

    override fun getScreenName(): String {
        return "/html/gb.html"
    }

    override fun createWinView(): PayInPrizeView {
        // The created panel is also kept as winDisplay, which is how every later win update
        // reaches it.
        return SpinWinPanel(requireContext()).also { this.winDisplay = it }
    }

    override fun onResumeGame() {
        super.onResumeGame()
        // The presenter and scene are reset before history is requested, so the HistoryEvent that
        // answers it lands on a cleared scene.
        this.slotsViewModel.resetState()
        this.sceneViewModel.clearEvent()
        this.sceneViewModel.handleEvent(ResetEvent)
        this.slotsViewModel.requestHistory()
        this.notifyGameSpin()
        this.stopAutoPlay()
    }

    override fun updatePayInState(freeze: Boolean): Boolean {
        val result = super.updatePayInState(freeze)
        // The flag goes to the presenter only while the screen is shown, but the base class result
        // is returned either way.
        if (this.isShownOnScreen()) {
            this.slotsViewModel.notifyFlag(result)
        }
        return result
    }

    override fun onGameStatusChanged(grade: Char) {
        this.slotsViewModel.onSymbolChanged(grade)
    }

    override fun onAutoChanged(autoOn: Boolean) {
        // The presenter and the auto start/stop sound change only when checkStartGame allows it.
        if (checkStartGame()) {
            this.slotsViewModel.onGameChanged(autoOn)
            if (autoOn) {
                getGameModelView()?.playAutoStart()
            } else {
                getGameModelView()?.playAutoStop()
            }
        }
    }

    override fun onGameModelChanged(pGameModel: RoundState) {
        super.onGameModelChanged(pGameModel)
        this.checkCashInGame()
    }

    override fun onBetChanged(bet: Long) {
        super.onBetChanged(bet)
        this.slotsViewModel.onWinUpdate(bet)
    }

    override fun handleGameEvent(event: GameRoomViewModel.UiCommand) {
        // In tournament mode every event returns here, including those the else branch would pass
        // to the base class.
        if (isTournamentModeSupported)
            return
        when (event) {
            is GameEvent.SymbolsGameInfoEvent -> {
                this.sceneViewModel.handleEvent(SymbolGridEvent(event.symbolsGameInfo))
            }
            is GameEvent.RangeEvent -> {
                // Restores the bonus loop volume, clears and resets the scene, shows the amount,
                // then runs onGameStop, which restarts the main loop unless a bonus is on.
                this.getGameModelView()?.setBonusLoopVolume(1.0f)
                this.sceneViewModel.handleEvent(ClearEvent)
                this.sceneViewModel.handleEvent(ResetEvent)
                this.winDisplay?.showWin(event.amount)
                onGameStop()
            }
            // The shown win collected (the presenter's collect from its lines): the scene ends the lines' show.
            is GameEvent.PauseEvent -> this.sceneViewModel.handleEvent(ClearEvent)
            is GameEvent.SymbolEvent -> {
                // A positive duration animates the panel's current value over that duration. With
                // no duration, a positive value is shown as a prize, and zero leaves the panel as
                // it is.
                this.stopAllCelebrations()
                this.slotsViewModel.requestWinCollect(event.amount)
                if (this.winDisplay != null) {
                    if (event.duration > 0)
                        this.winDisplay?.showSpinState(this.winDisplay!!.winValue, event.duration)
                    else if (this.winDisplay!!.winValue > 0)
                        this.winDisplay?.showPrize(this.winDisplay!!.winValue)
                }
            }
            is GameEvent.BonusEvent -> {
                // Undoes the 0.25 ducking from onWinLinesReceived on whichever loops are playing.
                this.getGameModelView()?.let {
                    if (it.isBonusLoopPlaying()) {
                        it.setBonusLoopVolume(1.0f)
                    }

                    if (it.isPlaying) {
                        it.setLoopVolume(1.0f)
                    }
                }
                if (event.started) {
                    slotsViewModel.onGameReady()
                    if (event.duration > 0) {
                        this.winDisplay?.showSpinState(event.amount, event.duration)
                    }
                } else {
                    // When auto start is on, a finished bonus makes the presenter exit instead of
                    // showing the prize, and the decision sound never plays.
                    if (isAutoStartActive()) {
                        this.slotsViewModel.onExit()
                    } else {
                        this.winDisplay?.showPrize(event.amount)
                        if (event.playSound && !this.isAutoStartActive()) {
                            this@JbgsFragment.getGameModelView()?.playDecideLooped()
                        }
                    }
                }
                this.checkAutoStart()
            }
            is GameEvent.WinUpdateEvent -> {
                this.getGameModelView()?.let { player ->
                    player.stopLoop()
                    player.playBonusStart()
                }
            }
            is GameEvent.LevelEvent -> {
                // With spin info visible, the panel is closed only if its container is INVISIBLE;
                // otherwise it always closes. The shown value never drops: a winValue of 500 and
                // an event amount of 300 animate 500.
                if (this.winDisplay != null) {
                    if (this.winDisplay!!.isSpinInfoVisible) {
                        if (this.winPanelContainer?.visibility == View.INVISIBLE)
                            this.closeWinPanel()
                    } else {
                        this.closeWinPanel()
                    }

                    val finalAmount = this.winDisplay!!.winValue
                    this.winDisplay?.showSpinState(maxOf(finalAmount, event.amount), event.duration)
                }
                this.getGameModelView()?.startBonusLoop()
            }
            is GameEvent.CountEvent -> {
                this.getGameModelView()?.stopLoop()
                this.notifyGameSpin()
                this.closeWinPanel()
                this.winDisplay?.showSpinState(event.amount, event.duration)
                this.checkAutoStart()
            }
            is GameEvent.ChangeCount -> {
                // The bonus check count is passed as the animation duration for the free spins
                // value.
                this.sceneViewModel.handleEvent(WinStateEvent(false))
                this.closeWinPanel()
                this.winDisplay?.showSpinState(event.freeSpins, event.bonusCheckCount.toLong())
                this.slotsViewModel.onGameReady()
            }
            is GameEvent.BonusHold -> {
                this.notifyGameSpin()
                if (!event.scatter) {
                    this.winDisplay?.setSpinLeft(event.bonus.toLong())
                }
                // requireNoNulls throws IllegalArgumentException if any held wild or excluded
                // entry is null.
                this.sceneViewModel.handleEvent(WildsHoldEvent(event.wildsToHold.requireNoNulls(), event.excluded?.requireNoNulls()))
                this.getGameModelView()?.let { player ->
                    if (!player.isBonusLoopPlaying()) {
                        player.startBonusLoop()
                    }
                }
            }
            is GameEvent.ReelEvent -> {
                if (this.winDisplay != null) {
                    val finalAmount = this.winDisplay!!.winValue
                    // The step is added to the larger of the current value and from, then capped
                    // at limit. With winValue 200, from 150, step 50 and limit 300 the result is
                    // 250; with limit 220 it is 220.
                    val winAmount = minOf(maxOf(finalAmount, event.from) + event.step, event.limit)
                    if (!event.animate && this.winDisplay!!.isWinShown) {
                        this.winDisplay?.setCash(winAmount)
                    } else if (event.animate && event.duration > 0)
                        this.winDisplay?.showSpinState(winAmount, event.duration)
                    else
                        this.winDisplay?.showPrize(winAmount)
                }
            }
            is GameEvent.BalanceEvent -> {
                this.getGameModelView()?.let {
                    it.stopBonusLoop()
                    it.stopAll()
                    // The completion listener that replays the decision sound is attached only
                    // when the presenter asks for auto spin; otherwise any earlier one is removed.
                    it.setBonusEndListener(if (event.autoSpin) this.completionListener else null)
                }
                this.winDisplay?.showPrize(event.amount)
                this.sceneViewModel.handleEvent(BalanceChangedEvent(event.amount))
                // The fragment's auto start follows autoSpin, while the control bar's auto button
                // is shown as off either way.
                this.setAutoStartActive(event.autoSpin)
                this.gameControlViewHolder?.setAutoStartActive(false)
            }
            is GameEvent.HistoryEvent -> {
                // A history payload of any other type throws ClassCastException.
                val history = event.viewHistoryData as WildHoldResult
                // A normal spin with held wilds restarts the main loop. A normal spin without them
                // hides a visible panel. Free spins touch neither.
                if (history.wildsToHoldHistory.isNotEmpty()) {
                    if (!history.isFreeSpin) {
                        this@JbgsFragment.getGameModelView()?.startLoop()
                    }
                } else if (this.winDisplay != null && !history.isFreeSpin && this.winDisplay!!.visibility == View.VISIBLE) {
                    this.hideWinPanel()
                }
                this.sceneViewModel.handleEvent(JbgsGameEvent.HistoryEvent(history))
                // Free spins animate the win over wildHoldCount, held wilds show it as a prize,
                // and otherwise the cash value is set without a prize display.
                if (history.isFreeSpin) {
                    this.winDisplay?.showSpinState(history.winAmount, history.wildHoldCount)
                } else if (history.wildsToHoldHistory.isNotEmpty()) {
                    this.winDisplay?.showPrize(history.winAmount)
                } else {
                    this.winDisplay?.setCash(history.winAmount)
                }
            }
            else -> super.handleGameEvent(event)
        }
    }

    override fun onStopClicked() {
        // Stop clicks go to the presenter's onEnter without the checkStartGame gate used for
        // start.
        this.slotsViewModel.onEnter()
    }

    override fun onActionDone() {
        super.onActionDone()
        this.tableState.reset()
        this.notifyGameSpin()
        // The next spin is requested only from the win animation's callback, after the table state
        // has been reset.
        this.playWinAnimation {
            this.triggerSpin()
        }
    }

    private fun triggerSpin() {
        slotsViewModel.onStop()
    }

    protected fun getGameManager(): JBGSGameManager {
        return this.gameManager as JBGSGameManager
    }

    override fun getBottomBar(): AbstractRound {
        return this.gameManager.gameModel
    }

    override fun getGameModelView(): JbgsSoundPlayer? {
        // Returns null, not an exception, while the loaded sound group is not a JbgsSoundPlayer.
        return this.soundGroup as? JbgsSoundPlayer
    }

    override fun onSoundPackageLoaded(pSoundPackage: SoundGroup) {
        // Other sound group types are ignored, so soundGroup keeps whatever it held before.
        if (pSoundPackage is JbgsSoundPlayer) {
            this.soundGroup = pSoundPackage
        }
    }

    override fun initViewModel() {
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return JbgsGamePresenter(errorHandler, getGamesRepository()) as T
            }
        }
        // Scoped to the activity, so the presenter is shared with other fragments of that activity
        // and survives recreation of this fragment. The factory runs only when no instance exists
        // yet.
        val provider = ViewModelProvider(this.requireActivity(), factory)
        this.viewModel = provider.get(JbgsGamePresenter::class.java)
    }

    override fun showBigWinCards(win: Long, drawCards: CharArray, feature: Boolean,
            showcase: Long, gameOver: Boolean) {
        super.showBigWinCards(win, drawCards, feature, showcase, gameOver)
        // When the game is not over, the main loop is started if silent, and in both cases it is
        // set to full volume.
        if (!gameOver) {
            this.getGameModelView()?.let {
                if (!it.isPlaying) {
                    it.startLoop()
                }
                it.setLoopVolume(1.0f)
            }
        }
    }

    override fun onGameStop() {
        super.onGameStop()
        // The main loop restarts at full volume only while the table has no bonus running.
        if (!this.tableState.isBonusOn) {
            this.getGameModelView()?.let {
                it.startLoop()
                it.setLoopVolume(1.0f)
            }
        }
    }

    protected fun notifyBalanceUpdate(newGame: Boolean) {
        this.sceneViewModel.handleEvent(SpinDoneEvent(newGame, this.tableState.lastWin))
    }

    override fun onUpdate() {
        super.onUpdate()
    }

    override fun notifyGameSpin() {
        super.notifyGameSpin()
        // Every notifyGameSpin call, from view setup, resume, action done, count and bonus hold
        // handling, also stops auto play.
        this.stopAutoPlay()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same replay listener is built here and again in onViewCreatedHook, so a recreated
        // view gets a fresh one after onDestroyView clears it.
        this.completionListener = MediaPlayer.OnCompletionListener {
            this@JbgsFragment.getGameModelView()?.playDecideLooped()
        }
    }

    override fun onDestroyView() {
        // Listeners are cleared before super so the sound player and the control buttons stop
        // calling into this fragment once its view is gone.
        this.getGameModelView()?.clearListeners()
        this.slotsViewModel.resetState()
        this.gameControlViewHolder?.let {
            it.getAutoStartStop()?.setOnAutoStartStopClickListener(null)
            it.getTransferButton()?.setOnClickListener(null)
        }
        this.completionListener = null
        super.onDestroyView()
    }

    override fun isGameRunning(): Boolean {
        // Auto start being on counts as running even when the base class reports that no game is
        // running.
        return isAutoStartActive() || super.isGameRunning()
    }

    override fun onRelease() {
        super.onRelease()
        // Suspends the presenter, then clears its state and the scene's pending events.
        this.slotsViewModel.suspend()
        this.slotsViewModel.resetState()
        this.sceneViewModel.clearEvent()
    }
}
