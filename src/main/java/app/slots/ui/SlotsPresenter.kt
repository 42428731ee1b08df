/*
 * Runs the presenter side of a slot-style game room and defines every GameEvent it publishes to
 * the view by assigning stateMutable.value. Player requests are forwarded to slotsGameManager
 * through requestIfGameActive. Manager callbacks either update two flags (suspended, gameStarted)
 * or restart a single idle countdown that publishes IdleEvent. buildStateMachine returns a Tinder
 * StateMachine for the draw and symbol-selection flow, whose side effects are published the same
 * way. onStart sets gameStarted and onStop clears both flags along with the published value.
 */
package app.slots.ui

import androidx.lifecycle.viewModelScope
import app.filter.GamesRepository
import app.filter.Payout
import app.game.SlotSpinData
import app.settings.ItemOnReel
import app.settings.CodeDataHolder
import com.garvirio.gamecommon.baseGame.managers.BaseGameController
import com.garvirio.gamecommon.baseGame.managers.SlotsGameManager
import com.tinder.StateMachine
import errorreport.ErrorHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.nio.ByteBuffer

/**
 * "EmptyMethod" silences the inspection for the many empty open hooks and overrides below, which
 * subclasses may override.
 */
@Suppress("EmptyMethod", "UNUSED")
open class SlotsPresenter(iErrorHandler: ErrorHandler, gamesRepository: GamesRepository) :
    GameRoomViewModel(iErrorHandler, gamesRepository), BaseGameController.GameEventListener {

    /**
     * Extending UiCommand lets any event be assigned to stateMutable. Events declared as objects
     * carry no data and are one shared instance, while class events are built fresh on each
     * emission.
     */
    sealed class GameEvent : GameRoomViewModel.UiCommand {
        object RefreshEvent : GameEvent()
        object TickEvent : GameEvent()
        class EnableEvent(val enabled: Boolean) : GameEvent()
        class ToggleEvent(val enabled: Boolean, val value: Long) : GameEvent()
        object PauseEvent : GameEvent()
        class CreditEvent(val amount: Long) : GameEvent()
        class CreditSpinDone(val spinDoneData: CodeDataHolder) : GameEvent()
        class TotalWinEvent(val amount: Long) : GameEvent()

        class BalanceEvent(
            val amount: Long,
            val bonusTime: Long,
            val autoSpin: Boolean = false
        ) : GameEvent() {
            /**
             * Putting the Boolean first keeps this overload apart from the primary (Long, Long,
             * Boolean) form. For example, BalanceEvent(true, 500L) gives amount 500, bonusTime 0
             * and autoSpin true.
             */
            constructor(autoSpin: Boolean, amount: Long) : this(amount, 0L, autoSpin)
        }

        class FlagEvent(val flag: Boolean) : GameEvent()
        class BetEvent(val bet: Long) : GameEvent()

        class SpinResultEvent(
            val position: Long,
            val isWinLine: Boolean,
            val hasWaitingLines: Boolean,
            val spinDoneData: CodeDataHolder
        ) : GameEvent()

        class GambleWinEvent(val amount: Long) : GameEvent()
        class BonusEvent(
            val amount: Long,
            val started: Boolean = false,
            val playSound: Boolean = false,
            val roundId: Long = 0L,
            val duration: Long = 0L
        ) : GameEvent() {
            /**
             * The argument order differs from the primary constructor. BonusEvent(true, 100L, 7L,
             * 3000L) gives amount 100, started true, playSound false, roundId 7 and duration 3000.
             */
            constructor(started: Boolean, amount: Long, roundId: Long, duration: Long) :
                this(amount, started, false, roundId, duration)
            /**
             * BonusEvent(true, true, 100L, 7L) gives amount 100, started true, playSound true,
             * roundId 7, and duration falls back to its default of 0.
             */
            constructor(started: Boolean, playSound: Boolean, amount: Long, roundId: Long) :
                this(amount, started, playSound, roundId)
        }

        class ItemView(
            val symbolId: Long,
            val current: Int
        ) : GameEvent()

        class WinLinesEvent(
            val bigWin: Boolean,
            val bigStack: Boolean,
            val bigStackShown: Boolean,
            val freeSpin: Boolean,
            val winAmount: Long,
            val winLines: Array<Payout?>,
            val freeSpins: Int,
            val bonus: Boolean,
            val isStrip: Boolean
        ) : GameEvent()

        class ResultEvent(
            val hasResult: Boolean,
            val amount: Long,
            val multiplier: Int,
            val showToast: Boolean,
            val isVip: Boolean
        ) : GameEvent()

        object NoopEvent : GameEvent()
        class SpinDoneEvent(val spinDoneData: CodeDataHolder) : GameEvent()
        object CreditStopEvent : GameEvent()
        object CreditStopDone : GameEvent()

        class StartDrawEvent(
            val drawCards: CharArray,
            val isGamble: Boolean,
            val winAmount: Long,
            val bet: Long,
            val isAuto: Boolean,
        ) : GameEvent()

        class SetSpinVisibilityEvent(val isVisible: Boolean) : GameEvent()
        class SymbolSelectEvent(val symbol: Char) : GameEvent()

        class EndDrawEvent(
            val winAmount: Long,
            val bet: Long,
            val spins: Int,
            val isGamble: Boolean
        ) : GameEvent()

        object ClearModelEvent : GameEvent()
        class ResetEvent(val silent: Boolean = false) : GameEvent()

        class GambleEvent(
            val won: Boolean,
            val amount: Long
        ) : GameEvent()

        class WinEvent(val amount: Long) : GameEvent()

        class LineBetEvent(
            val lineCount: Int,
            val lineBet: Long
        ) : GameEvent()

        class MultiplierViews(
            val left: Long,
            val right: Int
        ) : GameEvent()

        class SpinStartEvent(
            val balance: Long,
            val bet: Long,
            val win: Long,
            val isAuto: Boolean,
            val lines: Int
        ) : GameEvent()

        class SpinResultUpdate(
            val isVP: Boolean,
            val hasWin: Boolean,
            val winAmount: Long,
            val bonus: Int
        ) : GameEvent()

        class FreeSpinEvent(val apxWin: Long) : GameEvent()

        class BonusHold(
            val scatter: Boolean,
            val bonus: Int,
            val wildsToHold: Array<ItemOnReel?>,
            val excluded: Array<ItemOnReel?>?
        ) : GameEvent()

        object RestoreEvent : GameEvent()
        object StopEvent : GameEvent()

        class ChangeCount(
            val freeSpins: Long,
            val bonusCheckCount: Int
        ) : GameEvent()

        class FreeSpinWinEvent(
            val active: Boolean,
            val amount: Long
        ) : GameEvent()

        object StartEvent : GameEvent()
        class SymbolsGameInfoEvent(val symbolsGameInfo: Array<CharArray>) : GameEvent()
        class HistoryEvent(val viewHistoryData: SlotSpinData) : GameEvent()
        object WinUpdateEvent : GameEvent()

        /**
         * onIntroFrame hands its buffer straight to this event, so the view receives the caller's
         * ByteBuffer object itself rather than a copy made here.
         */
        class FrameEvent(
            val byteBuffer: ByteBuffer,
            val frameWidth: Int,
            val frameHeight: Int
        ) : GameEvent()

        object IdleEvent : GameEvent()
        object ExitEvent : GameEvent()
        object ShowEvent : GameEvent()
        object HideEvent : GameEvent()
        object SpinEvent : GameEvent()
        object WaitEvent : GameEvent()
        object LeaveEvent : GameEvent()
        object ErrorEvent : GameEvent()
        class AutoPlayEvent(val isAutoPlay: Boolean) : GameEvent()
        class TimeoutEvent(val gameCode: Long) : GameEvent()
        class CompleteEvent(val balance: Long) : GameEvent()
        class FinishEvent(val balance: Long) : GameEvent()
        class DoneEvent(val pendingWin: Long) : GameEvent()
        class PlaceBetEvent(val pendingBet: Long) : GameEvent()
        class RepeatEvent(val enabled: Boolean) : GameEvent()
        class ReplayEvent(val enabled: Boolean) : GameEvent()
        class ShowOutEvent(val isBonusRound: Boolean = false) : GameEvent()
        class MultiplierEvent(val value: Long) : GameEvent()
        class RangeEvent(val amount: Long, val balance: Long) : GameEvent()
        class CountEvent(val amount: Long, val duration: Long) : GameEvent()
        class SymbolEvent(val amount: Long, val duration: Long) : GameEvent()
        class LevelEvent(val amount: Long, val duration: Long) : GameEvent()

        class ReelEvent(
            val from: Long,
            val step: Long,
            val limit: Long,
            val animate: Boolean,
            val duration: Long
        ) : GameEvent()
    }

    /**
     * A lambda is passed instead of a value, so currentModuleModel is read each time SlotGameData
     * invokes it, not once when the presenter is built.
     */
    protected val gameData = SlotGameData { currentModuleModel }

    /**
     * Set by markSuspended or suspend and cleared by onResume or onStop. While it is true,
     * notifyFlag returns early unless forced.
     */
    private var suspended = false
    /**
     * Set in onStart and cleared in onStop. Subclasses read it only through isGameStarted.
     */
    private var gameStarted = false
    /**
     * Holds at most one pending idle countdown, so the countdown can be cancelled when it is
     * restarted.
     */
    private var timeoutJob: Job? = null
    /**
     * The delay, in milliseconds, before launchTimeout publishes IdleEvent.
     */
    private var timeout = 5000L

    /**
     * Callers rely on gameManager being a SlotsGameManager; any other model makes this cast throw
     * ClassCastException.
     */
    val slotsGameManager: SlotsGameManager<*>
        get() = gameManager as SlotsGameManager<*>

    // Restarts the idle countdown; IdleEvent is emitted once it runs out.
    private fun launchTimeout() {
        // Cancelling first keeps a single countdown alive. If onIdle fires at 0 ms and
        // onGameChange at 3000 ms, IdleEvent arrives at 8000 ms, not at 5000 ms.
        timeoutJob?.cancel()
        // Launching in viewModelScope ties the countdown to the ViewModel, so clearing the
        // ViewModel cancels it.
        timeoutJob = viewModelScope.launch {
            delay(timeout)
            stateMutable.value = GameEvent.IdleEvent
        }
    }

    fun markSuspended() {
        suspended = true
    }

    protected fun isSuspended(): Boolean = suspended

    // Hooks the game fragments call on their presenter; the games' presenters override them.
    open fun onEnter() {}
    open fun onExit() {}
    open fun onDestroy() {}
    open fun onRestore() {}
    open fun onGameReady() {}
    open fun onSpinStart() {}
    open fun onReelStart() {}
    open fun onReelStop() {}
    open fun onBonusStart() {}
    open fun onBonusEnd() {}
    open fun onFreeSpinsEnd() {}
    open fun onTick() {}
    open fun onRefresh() {}
    open fun onSymbolChanged(symbol: Char) {}
    open fun onGameChanged(changed: Boolean) {}
    open fun onAutoPlayChanged(enabled: Boolean) {}
    open fun onWinUpdate(amount: Long) {}
    open fun resetState() {}

    // The scene reports that the mini-game, bonus win, card draw or round-end it was sent is over.
    open fun onMiniGameFinished() {}
    open fun onZenviTraFinished() {}
    open fun onRoundFinished() {}
    open fun onRoundFinishedShown() {}

    /** The card draw is over: the view machine's draw-done step (FrameState), as onReelStop. */
    open fun onDrawCardsFinished() {
        // By default the end of a draw is handled like a reel stop, so a subclass that overrides
        // onReelStop gets both unless it also overrides this.
        onReelStop()
    }

    /** The bet control's default bet, read by the draw events. */
    open fun setDefaultBet(bet: Long) {
        // The draw events read gameData.bet when their transitions fire. A bet set after
        // StartDrawEvent is published therefore appears only in the later EndDrawEvent.
        gameData.bet = bet
    }

    /** Drops the pending auto-play and free-spin requests. */
    open fun clearPending() {
        // Delegates to clearRequests, which resets both gameData request flags to false.
        clearRequests()
    }

    open fun suspend() {
        // This is an ordinary function named suspend, not a coroutine. Its only effect is to set
        // the flag that notifyFlag checks.
        markSuspended()
    }

    protected fun isGameStarted(): Boolean = gameStarted

    /**
     * Returns gameData.isSpinAllowed unchanged; no other check is made here.
     */
    fun canSpinWithBalanceCheck(): Boolean {
        return gameData.isSpinAllowed
    }

    fun clearRequests() {
        gameData.autoPlayRequested = false
        gameData.freeSpinsRequested = false
    }

    fun notifyFlag(force: Boolean) {
        // force bypasses the suspended check. Because the published flag equals force, only
        // FlagEvent(true) can be sent while suspended.
        if (!force && suspended) return
        viewModelScope.launch {
            // The check runs inside the launched coroutine, so the auto-play and free-spin flags
            // are read when it runs. For example, with force false, not suspended and auto-play
            // active, the result is FlagEvent(false); with neither mode active, nothing is
            // published.
            if (gameData.isAutoPlayActive || gameData.isFreeSpinsActive) {
                stateMutable.value = GameEvent.FlagEvent(force)
            }
        }
    }

    fun requestHistory() {
        // Like the next three request methods, this publishes gameData's current value
        // synchronously as one event, with no state machine involved.
        stateMutable.value = GameEvent.HistoryEvent(gameData.viewHistoryData)
    }

    fun requestSymbolsGameInfo() {
        stateMutable.value = GameEvent.SymbolsGameInfoEvent(gameData.symbolsGameInfo)
    }

    fun requestLineBet() {
        stateMutable.value = GameEvent.LineBetEvent(gameData.lineCount, gameData.lineBet)
    }

    fun requestWinAmount() {
        stateMutable.value = GameEvent.WinEvent(gameData.winAmount)
    }

    fun onIntroFrame(byteBuffer: ByteBuffer, width: Int, height: Int) {
        stateMutable.value = GameEvent.FrameEvent(byteBuffer, width, height)
    }

    fun requestActivateFreeSpins(value: Long) {
        // This and each request method below evaluate slotsGameManager first, so the cast in its
        // getter runs on every call and fails before requestIfGameActive is reached when the
        // manager has another type.
        requestIfGameActive(slotsGameManager) { requestActivateFreeSpins(value) }
    }

    fun requestSymbolSwap(position: Long, symbol: Char) {
        requestIfGameActive(slotsGameManager) { requestSymbolSwap(position, symbol) }
    }

    fun requestConversion(position: Long, symbol: Char) {
        requestIfGameActive(slotsGameManager) { requestConversion(position, symbol) }
    }

    fun requestPick(selection: Long) {
        requestIfGameActive(slotsGameManager) { requestPick(selection) }
    }

    fun requestRange(from: Long, till: Long) {
        requestIfGameActive(slotsGameManager) { requestRange(from, till) }
    }

    fun requestSpinRoulette() {
        requestIfGameActive(slotsGameManager) { requestSpinRoulette() }
    }

    fun requestGame(value: Long) {
        requestIfGameActive(slotsGameManager) { requestGame(value) }
    }

    fun requestVP2Draw(value: Long) {
        requestIfGameActive(slotsGameManager) { requestVP2Draw(value) }
    }

    fun requestVPDraw(value: Long) {
        requestIfGameActive(slotsGameManager) { requestVPDraw(value) }
    }

    fun requestSpin(value: Long) {
        requestIfGameActive(slotsGameManager) { requestSpin(value) }
    }

    fun requestReplaceDraw(value: Long) {
        requestIfGameActive(slotsGameManager) { requestReplaceDraw(value) }
    }

    /** The won amount of the finished round is taken onto the table. */
    fun requestWinCollect(value: Long) {
        requestIfGameActive(slotsGameManager) { requestWinCollect(value) }
    }

    // Every valid transition publishes its side effect, if any, to the view.
    protected fun buildStateMachine(): StateMachine<Any, Any, GameEvent> =
        StateMachine.create<Any, Any, GameEvent> {
            // Each call builds a new machine starting in IdleState, so every caller holds its own
            // independent state. States and actions are matched by their type through state<T> and
            // on<T>.
            initialState(IdleState)
            state<IdleState> {
                on<StartDrawAction> {
                    // StartDrawEvent copies the gameData fields as they are at this moment. A full
                    // round runs Idle, Draw, Ready, Selecting, Selected, DrawEnd, then either
                    // Ready or Clear, and back to Idle.
                    transitionTo(
                        DrawState,
                        GameEvent.StartDrawEvent(
                            gameData.drawCards,
                            gameData.isGamble,
                            gameData.winAmount,
                            gameData.bet,
                            gameData.isAuto
                        )
                    )
                }
                on<ContinueAction> {
                    // This transition has no side effect, so nothing is published and the view
                    // keeps its previous value.
                    transitionTo(ReadyState)
                }
            }
            state<DrawState> {
                on<DrawDoneAction> {
                    transitionTo(ReadyState)
                }
            }
            state<ReadyState> {
                on<ShowSpinAction> {
                    // ShowSpinAction and HideSpinAction both lead to SelectingState; only the
                    // visibility flag sent to the view differs.
                    transitionTo(SelectingState, GameEvent.SetSpinVisibilityEvent(true))
                }
                on<HideSpinAction> {
                    transitionTo(SelectingState, GameEvent.SetSpinVisibilityEvent(false))
                }
                on<PauseAction> {
                    transitionTo(PausedState, GameEvent.PauseEvent)
                }
            }
            state<PausedState> {
                on<FreeSpinAction> {
                    // PausedState has only this exit. It goes straight to ClearState and carries
                    // gameData.freeSpinWin in the event.
                    transitionTo(ClearState, GameEvent.FreeSpinEvent(gameData.freeSpinWin))
                }
            }
            state<SelectingState> {
                on<ContinueAction> {
                    // ContinueAction does different things depending on the state: from Idle it
                    // moves silently to Ready, while here it publishes the selected symbol.
                    transitionTo(SelectedState, GameEvent.SymbolSelectEvent(gameData.selectedSymbol))
                }
            }
            state<SelectedState> {
                on<EndDrawAction> {
                    transitionTo(
                        DrawEndState,
                        GameEvent.EndDrawEvent(
                            gameData.winAmount,
                            gameData.bet,
                            gameData.spins,
                            gameData.isGamble
                        )
                    )
                }
            }
            state<DrawEndState> {
                on<ClearAction> {
                    // canContinue is read when ClearAction is handled. If it is true, the machine
                    // returns silently to ReadyState for another selection; if false, it publishes
                    // ClearModelEvent and waits in ClearState for Reset or Restart.
                    if (gameData.canContinue) transitionTo(ReadyState)
                    else transitionTo(ClearState, GameEvent.ClearModelEvent)
                }
            }
            state<ClearState> {
                on<ResetAction> {
                    // ResetAction and RestartAction behave identically: each returns to IdleState
                    // and publishes NoopEvent, unlike the silent ContinueAction transitions.
                    transitionTo(IdleState, GameEvent.NoopEvent)
                }
                on<RestartAction> {
                    transitionTo(IdleState, GameEvent.NoopEvent)
                }
            }
            onTransition {
                // The library reports an action with no handler in the current state as an invalid
                // transition. Those are dropped here, so the state stays the same and nothing is
                // published.
                val validTransition = it as? StateMachine.Transition.Valid ?: return@onTransition
                validTransition.sideEffect?.let { sideEffect ->
                    stateMutable.value = sideEffect
                }
            }
        }

    override fun onAnimation() {}

    override fun onAnimationHook() {}

    override fun onStop() {
        // The published value becomes null and both flags reset. timeoutJob is left as it is, so a
        // countdown already running still publishes IdleEvent when it ends.
        stateMutable.value = null
        suspended = false
        gameStarted = false
    }

    override fun onIntroAnimation() {}

    override fun onIntroFlip() {}

    override fun onPause() {}

    override fun onIdle() {
        // onIdle, onIntroComplete, onGameChange and onGambleFlipDone are the only callbacks that
        // restart the idle countdown.
        launchTimeout()
    }

    override fun onReady() {}

    override fun onSymbolChange(symbol: Char) {}

    override fun onRestoredProgress() {}

    override fun onRequestEnd() {}

    override fun onResume() {
        // Only the suspended flag is cleared; gameStarted and any running countdown are not
        // touched.
        suspended = false
    }

    override fun onIntroComplete(isLoss: Boolean) {
        launchTimeout()
    }

    override fun onDrawFlip(amount: Long) {}

    override fun onDrawFlipDone() {}

    override fun onStart() {
        // Only this callback sets gameStarted, and it stays true until onStop.
        gameStarted = true
    }

    override fun onPickDialogComplete(isSpin: Boolean) {}

    override fun onPayoutUpdate() {}

    override fun onReelSpinChange() {}

    override fun onAutoStop() {}

    override fun onBonusViews() {}

    override fun onGameChange() {
        launchTimeout()
    }

    override fun update() {}

    override fun onReplaceDecision() {}

    override fun onGambleFlipDone() {
        launchTimeout()
    }
}
