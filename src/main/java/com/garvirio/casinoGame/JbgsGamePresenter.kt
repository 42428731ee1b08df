/*
 * Drives a table card game screen on top of SlotsPresenter. It turns lifecycle callbacks, symbol
 * codes and TableGameState flags into transitions of two state machines: a game-flow machine over
 * GameState and GameAction, and a UI machine fed with slot UI state objects. Most overrides call
 * super first and then fire one transition, so the base class has done its work before the state
 * moves. Round outcomes come from resolveGameState, which reads the model, may post bonus events
 * to stateLiveData and returns a StateUpdate that the IdleState handler classes turn into
 * transitions. resetState rebuilds both machines, which also drops the shared surrender flag.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction.*
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.*
import errorreport.ErrorHandler
import statemachine.StateDsl
import com.tinder.StateMachine
import com.garvirio.casinoGame.TableGameState
import kotlin.jvm.internal.Ref
import app.filter.GamesRepository
import app.slots.ui.ClearState
import app.slots.ui.FlagState
import app.slots.ui.FrameState
import app.slots.ui.HideState
import app.slots.ui.HoldState
import app.slots.ui.NoopState
import app.slots.ui.PendingState
import app.slots.ui.ShowState
import app.slots.ui.SlotsPresenter
import app.slots.ui.SlotsPresenter.GameEvent
import app.slots.ui.SlotsPresenter.GameEvent.AutoPlayEvent
import app.slots.ui.SlotsPresenter.GameEvent.BetEvent
import app.slots.ui.SlotsPresenter.GameEvent.StartDrawEvent
import app.slots.ui.SlotsPresenter.GameEvent.BonusHold
import app.slots.ui.SlotsPresenter.GameEvent.IdleEvent
import app.slots.ui.SlotsPresenter.GameEvent.ResetEvent
import app.slots.ui.SlotsPresenter.GameEvent.SpinDoneEvent
import app.slots.ui.SlotsPresenter.GameEvent.StopEvent
import app.slots.ui.SlotsPresenter.GameEvent.ChangeCount
import app.slots.ui.SlotsPresenter.GameEvent.TimeoutEvent
import app.slots.ui.SlotsPresenter.GameEvent.WinEvent
import app.slots.ui.SpinEndState
import app.slots.ui.SymbolState
import app.slots.ui.WinState

/**
 * The presenter assumes its module model is a TableGameState; the cast in currentModuleModel throws
 * ClassCastException if the base class supplies any other model type.
 */
class JbgsGamePresenter(iErrorHandler: ErrorHandler, gamesRepository: GamesRepository) : SlotsPresenter(iErrorHandler, gamesRepository) {
    /**
     * A var so that resetState can swap in a fresh machine; createStateMachine starts each new one
     * in IdleState.
     */
    private var stateMachine: StateMachine<GameState, GameAction, GameEvent> = createStateMachine()
    /**
     * States and inputs are typed Any, so the slot UI state objects such as ShowState or
     * ClearState are passed straight in as inputs to transition.
     */
    private var uiStateMachine: StateMachine<Any, Any, GameEvent> = buildStateMachine()
    override fun onEnter() {
        super.onEnter()
        stateMachine.transition(ResetViewAction)
    }

    override fun onExit() {
        super.onExit()
        // The game machine moves before the UI machine on exit, and the same order is kept in
        // onPause and onStop.
        stateMachine.transition(ShowResultAction)
        uiStateMachine.transition(ShowState)
    }

    override fun resetState() {
        super.resetState()
        // Any in-progress round state is discarded. The new game machine is back in IdleState with
        // a new surrender flag, and the old machines are no longer referenced here.
        stateMachine = createStateMachine()
        uiStateMachine = buildStateMachine()
    }

    override fun onPause() {
        super.onPause()
        stateMachine.transition(ShowHelpAction)
        uiStateMachine.transition(ClearState)
    }

    override fun onDestroy() {
        super.onDestroy()
        uiStateMachine.transition(SpinEndState)
    }

    override fun onRestore() {
        super.onRestore()
        // Only posts an AutoPlayEvent built from the model's pending-win flag; no state machine is
        // moved on restore.
        stateLiveData.value = AutoPlayEvent(currentModuleModel.hasNoPendingWin)
    }

    override fun onStart() {
        super.onStart()
        stateMachine.transition(ShowCollectAction)
    }

    override fun onStop() {
        super.onStop()
        stateMachine.transition(ShowWinAction)
        uiStateMachine.transition(HideState)
    }

    override fun onSymbolChanged(c: Char) {
        super.onSymbolChanged(c)

        // StopEvent is posted before the code switch. For codes 1 to 4 a later assignment to
        // stateLiveData.value replaces it at once, while for code 0, code 5 and unmatched codes it
        // stays the latest value.
        if (currentModuleModel.isEnabled2()) {
            stateLiveData.value = StopEvent
        }
        // Codes are matched by numeric char value 0 to 5, and any other char fires no transition.
        // Example: Char(3) posts BetEvent with the current amount, fires ShowBetAction and moves
        // the UI machine to PendingState.
        when (c) {
            // ResetTransitionHandler maps this action from IdleState to BettingState with
            // IdleEvent.
            Char.MIN_VALUE -> stateMachine.transition(ShowKeyAction)
            Char(1) -> {
                stateLiveData.value = BetEvent(currentModuleModel.amount)
                // From IdleState, RevealTransitionHandler sends this action to RevealingState with
                // a TimeoutEvent carrying the model's gameCode.
                stateMachine.transition(ShowRevealAction)
            }
            Char(2) -> {
                stateLiveData.value = WinEvent(currentModuleModel.amount)
                // ShowErrorAction is the action StartRoundTransitionHandler handles, so from
                // IdleState this code settles the round through resolveGameState(true).
                stateMachine.transition(ShowErrorAction)
            }
            Char(3) -> {
                stateLiveData.value = BetEvent(currentModuleModel.amount)
                // Codes 3 and 4 both post BetEvent. Their actions lead from IdleState to
                // SummaryState with the same StartDrawEvent, and only the UI state they set
                // differs.
                stateMachine.transition(ShowBetAction)
                uiStateMachine.transition(PendingState)
            }
            Char(4) -> {
                stateLiveData.value = BetEvent(currentModuleModel.amount)
                stateMachine.transition(ShowStartAction)
                uiStateMachine.transition(WinState)
            }
            Char(5) -> stateMachine.transition(ShowTimerAction)
        }
    }

    override fun onGameReady() {
        super.onGameReady()
        stateMachine.transition(ShowIdleAction)
    }

    public override val currentModuleModel: TableGameState
        get() = super.currentModuleModel as TableGameState

    override fun onSpinStart() {
        super.onSpinStart()
        uiStateMachine.transition(FlagState)
    }

    override fun clearPending() {
        super.clearPending()

        // While suspended, clearing pending work does not move the game machine. suspend() itself
        // fires ShowEndAction.
        if (isSuspended().not()) {
            stateMachine.transition(ShowAutoPlayAction)
        }
    }



    override fun onWinUpdate(amount: Long) {
        // Only stores the amount in the model's timestamp field, with no event posted and no
        // transition fired.
        currentModuleModel.timestamp = amount
    }

    override fun onFreeSpinsEnd() {
        super.onFreeSpinsEnd()
        stateMachine.transition(ShowDealAction)
    }

    override fun suspend() {
        super.suspend()
        stateMachine.transition(ShowEndAction)
    }

    override fun onAutoPlayChanged(flag: Boolean) {
        super.onAutoPlayChanged(flag)

        // Auto play on moves the UI machine to NoopState and auto play off moves it to
        // SymbolState.
        uiStateMachine.transition(if(flag) {
            NoopState
        } else {
            SymbolState
        })
    }

    /**
     * True only when the bonus flag is on and no bets are active. With activeBets 0 or negative it
     * is true, and with activeBets 2 it is false.
     */
    internal fun isRoundSettled(): Boolean = currentModuleModel.isBonusOn && currentModuleModel.activeBets <= 0

    internal fun resolveGameState(isRoundFinished: Boolean): StateUpdate {

        // The enabled flag is written on every call, before any branch is chosen, so it mirrors
        // isRoundFinished whichever StateUpdate is returned.
        currentModuleModel.setEnabled(isRoundFinished)
        // The branches are checked in order. An unfinished multi-hand round goes to WaitingState
        // even when the bonus flag is set, and its BonusHold is posted only when isAutoStart is
        // true.
        return when {
            hasMultipleHands() && !isRoundFinished -> {
                if (currentModuleModel.autoStart) {
                    // The multi-hand argument is the literal true here because this branch is only
                    // reached when hasMultipleHands() holds.
                    stateLiveData.value = BonusHold(true,  currentModuleModel.activeBets, currentModuleModel.bonusList.toTypedArray(), currentModuleModel.scatterList.toTypedArray())
                }
                StateUpdate(WaitingState, ResetEvent(true))
            }
            // With the bonus flag set, a BonusHold is always posted before the state is chosen.
            // Inside this branch, a multi-hand round without auto start waits, an idle model ticks
            // with pendingAmount and activeBets, and any other case settles with a plain
            // ResetEvent.
            currentModuleModel.isBonusOn -> {
                stateLiveData.value = BonusHold(hasMultipleHands(), currentModuleModel.activeBets, currentModuleModel.bonusList.toTypedArray(), currentModuleModel.scatterList.toTypedArray())
                when {
                    !currentModuleModel.autoStart && hasMultipleHands() -> StateUpdate(WaitingState, ResetEvent(true))
                     // Example: with the bonus flag on, fewer than three wilds, isIdle true,
                     // pendingAmount 50 and activeBets 2, this returns SettlingState with
                     // ChangeCount(50, 2).
                     currentModuleModel.isIdle ->StateUpdate(SettlingState, ChangeCount( currentModuleModel.pendingAmount, currentModuleModel.activeBets))
                    else -> StateUpdate(SettlingState, ResetEvent())
                }
            }
            // Only reached when the bonus flag is off; a bonus round without that flag settles
            // with a plain ResetEvent and posts no BonusHold.
            currentModuleModel.isBonusRound -> StateUpdate(SettlingState, ResetEvent())
            else -> StateUpdate(SettlingState)
        }
    }

    /**
     * Counts as several hands from three wilds up. A size of 3 gives true and a size of 2 gives
     * false.
     */
    private fun hasMultipleHands(): Boolean = currentModuleModel.wildsList.size >= 3

    override fun onBonusStart() {
        super.onBonusStart()
        uiStateMachine.transition(HoldState)
    }

    override fun onBonusEnd() {
        super.onBonusEnd()
        stateMachine.transition(ShowFinishAction)
    }

    override fun onReelStop() {
        super.onReelStop()
        uiStateMachine.transition(FrameState)
    }

    override fun onReelStart() {
        super.onReelStart()
        stateMachine.transition(ShowPayoutAction)
    }

    override fun onResume() {
        super.onResume()
        stateMachine.transition(ShowWaitAction)
    }

    override fun onIdle() {
        super.onIdle()
        stateMachine.transition(ShowSoundAction)
    }

    override fun onTick() {
        super.onTick()
        stateMachine.transition(ShowBalanceAction)
    }

    override fun onRefresh() {
        super.onRefresh()
        // With the bonus flag on, a refresh fires the same ShowBalanceAction as onTick. Otherwise
        // it fires ShowMenuAction, which TimeoutTransitionHandler maps from IdleState to
        // DealingState.
        if (currentModuleModel.isBonusOn) {
            stateMachine.transition(ShowBalanceAction)
        } else {
            stateMachine.transition(ShowMenuAction)
        }
    }

    override fun onGameChanged(result: Boolean) {
        super.onGameChanged(result)
        // A false result always hides the bet panel. The bonus flag is only checked when the
        // result is true.
        if (result.not()) {
            stateMachine.transition(HideBetPanelAction)
        } else {
            if (currentModuleModel.isBonusOn) {
                stateMachine.transition(ShowBalanceAction)
            } else {
                stateMachine.transition(ShowBetPanelAction)
            }
        }
    }

    // Transitions out of IdleState
    internal class StartRoundTransitionHandler(private val presenter: JbgsGamePresenter, private val builder: StateDsl.Builder.StateScope) : (IdleState, ShowErrorAction) -> StateDsl.Graph.State.Transition {
        /**
         * Passes true, so the first branch of resolveGameState never matches. WaitingState can
         * still come from the bonus branch when auto start is off with three or more wilds. Each
         * firing also sets the model's enabled flag to true.
         */
        fun transition(on: IdleState, action: ShowErrorAction): StateDsl.Graph.State.Transition = presenter.resolveGameState(true).let { builder.transitionTo(on, it.gameState, it.action) }

        /**
         * invoke only delegates to transition, so an instance can be passed wherever the function
         * type is expected.
         */
        override fun invoke(on: IdleState, action: ShowErrorAction): StateDsl.Graph.State.Transition = transition(on, action)
    }

    /**
     * Unlike StartRoundTransitionHandler, this and the later handlers take the builder first and
     * the presenter second.
     */
    internal class FinishRoundTransitionHandler(private val builder: StateDsl.Builder.StateScope, private val presenter: JbgsGamePresenter) : (IdleState, ShowBetAction) -> StateDsl.Graph.State.Transition {
        /**
         * This builds the same StartDrawEvent as DrawTransitionHandler, reading cards, split flag,
         * pending amount, amount and bonus flag from the model when the transition fires, not when
         * the handler is created.
         */
        fun transition(on: IdleState, action: ShowBetAction): StateDsl.Graph.State.Transition = builder.transitionTo(on, SummaryState, StartDrawEvent(presenter.currentModuleModel.cards.toCharArray(), presenter.currentModuleModel.isSplit, presenter.currentModuleModel.pendingAmount, presenter.currentModuleModel.amount, presenter.currentModuleModel.isBonusOn))

        override fun invoke(on: IdleState, action: ShowBetAction): StateDsl.Graph.State.Transition = transition(on, action)
    }

    internal class DrawTransitionHandler(private val builder: StateDsl.Builder.StateScope, private val presenter: JbgsGamePresenter) : (IdleState, ShowStartAction) -> StateDsl.Graph.State.Transition {
        /**
         * Builds the same StartDrawEvent and target state as FinishRoundTransitionHandler and
         * differs only in the action it answers, ShowStartAction.
         */
        fun transition(on: IdleState, action: ShowStartAction): StateDsl.Graph.State.Transition = builder.transitionTo(on, SummaryState, StartDrawEvent(presenter.currentModuleModel.cards.toCharArray(), presenter.currentModuleModel.isSplit, presenter.currentModuleModel.pendingAmount, presenter.currentModuleModel.amount, presenter.currentModuleModel.isBonusOn))

        override fun invoke(on: IdleState, action: ShowStartAction): StateDsl.Graph.State.Transition = transition(on, action)
    }

    internal class ResetTransitionHandler(private val builder: StateDsl.Builder.StateScope) : (IdleState, ShowKeyAction) -> StateDsl.Graph.State.Transition {
        /**
         * Needs no presenter because the target state and the IdleEvent are fixed and read nothing
         * from the model.
         */
        fun transition(on: IdleState, action: ShowKeyAction): StateDsl.Graph.State.Transition = builder.transitionTo(on, BettingState, IdleEvent)

        override fun invoke(on: IdleState, action: ShowKeyAction): StateDsl.Graph.State.Transition = transition(on, action)
    }

    internal class TimeoutTransitionHandler(private val builder: StateDsl.Builder.StateScope, private val presenter: JbgsGamePresenter) : (IdleState, ShowMenuAction) -> StateDsl.Graph.State.Transition {
        /**
         * Reports the model's lastWin as read when the transition fires, not when the handler is
         * built.
         */
        fun transition(on: IdleState, action: ShowMenuAction): StateDsl.Graph.State.Transition = builder.transitionTo(on, DealingState, SpinDoneEvent(presenter.currentModuleModel.lastWin))

        override fun invoke(on: IdleState, action: ShowMenuAction): StateDsl.Graph.State.Transition = transition(on, action)
    }

    internal class RevealTransitionHandler(private val builder: StateDsl.Builder.StateScope, private val presenter: JbgsGamePresenter) : (IdleState, ShowRevealAction) -> StateDsl.Graph.State.Transition {
        /**
         * The TimeoutEvent carries the model's gameCode as read when the transition fires.
         */
        fun transition(on: IdleState, action: ShowRevealAction): StateDsl.Graph.State.Transition = builder.transitionTo(on, RevealingState, TimeoutEvent(presenter.currentModuleModel.gameCode))

        override fun invoke(on: IdleState, action: ShowRevealAction): StateDsl.Graph.State.Transition = transition(on, action)
    }

    /**
     * Called at construction and again from resetState, so each machine gets its own surrender
     * flag and its own handler instances bound to this presenter.
     */
    private fun createStateMachine(): StateMachine<GameState, GameAction, GameEvent> = StateMachine.create<GameState, GameAction, GameEvent> {
        val dsl = this
        dsl.initialState(GameState.IdleState)

        // shared by the state handlers below
        val surrendered = Ref.BooleanRef()

        // Each GameState object is registered exactly once, matched by its class through
        // matcher.any.
        val matcher = StateMachine.Matcher

        with(GameStateConfigurer(this@JbgsGamePresenter)) {
            // Configurers are applied inside a state lambda through scope(), while the binders
            // further down are handed to dsl.state directly as the state body.
            dsl.state(matcher.any(IdleState::class.java)) { configure(scope()) }
        }

        with(SpinStateConfigurer(this@JbgsGamePresenter)) {
            dsl.state(matcher.any(BettingState::class.java)) { configure(scope()) }
        }

        // ReelStopStateConfigurer, GameStateBinder, ResultStateBinder and LoopStateBinder all
        // receive the same surrendered instance, so a value written while in one of their states
        // is seen in the others. A new BooleanRef starts false.
        with(ReelStopStateConfigurer(this@JbgsGamePresenter, surrendered)) {
            dsl.state(matcher.any(DealingState::class.java)) { configure(scope()) }
        }

        with(GameStateBinder(surrendered, this@JbgsGamePresenter)) {
            dsl.state(matcher.any(RevealingState::class.java), this)
        }

        with(ResultStateBinder(this@JbgsGamePresenter, surrendered)) {
            dsl.state(matcher.any(SettlingState::class.java), this)
        }

        with(LoopStateBinder(surrendered, this@JbgsGamePresenter)) {
            dsl.state(matcher.any(WaitingState::class.java), this)
        }

        with(MenuStateBinder(this@JbgsGamePresenter)) {
            dsl.state(matcher.any(ExitingState::class.java), this)
        }

        with(StateGraphBuilder(this@JbgsGamePresenter)) {
            dsl.state(matcher.any(PausedState::class.java), this)
        }

        with(AltStateGraphBuilder(this@JbgsGamePresenter)) {
            dsl.state(matcher.any(RestartingState::class.java), this)
        }
        with(BettingStateConfigurer(this@JbgsGamePresenter)) {
            dsl.state(matcher.any(FinishedState::class.java)) { configure(scope()) }

        }
        with(IdleStateConfigurer) {
            dsl.state(matcher.any(EndedState::class.java)) { configure(scope()) }

        }

        with(ResultStateConfigurer) {
            dsl.state(matcher.any(SummaryState::class.java)) { configure(scope()) }
        }

        with(PayoutStateConfigurer) {
            dsl.state(matcher.any(StartingState::class.java)) { configure(scope()) }
        }


        // The listener is bound to this presenter and is registered after all states have been
        // defined.
        dsl.onTransition(GameEventListener(this@JbgsGamePresenter))
    }

    /**
     * Generic types are erased on the JVM, so this cast cannot fail at runtime. It only lets the
     * typed builder be wrapped by StateDsl's Any-typed StateScope.
     */
    @Suppress("UNCHECKED_CAST")
    private fun StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<out GameState>.scope() =
        StateDsl.Builder.StateScope(this as StateMachine.GraphBuilder<Any, Any, Any>.StateDefinitionBuilder<Any>)

    /**
     * Every state is a singleton object, so states compare by identity and carry no data. Round
     * details are read from the model instead.
     */
    sealed class GameState {
        object IdleState: GameState()
        object WaitingState: GameState()
        object SettlingState: GameState()
        object SummaryState: GameState()
        object FinishedState: GameState()
        object EndedState: GameState()
        object BettingState: GameState()
        object StartingState: GameState()
        object RestartingState: GameState()
        object DealingState: GameState()
        object RevealingState: GameState()
        object ExitingState: GameState()
        object PausedState: GameState()
    }

    /**
     * Actions are data-free singletons fired by the presenter callbacks above. Which ones change
     * the state is decided by the handlers registered for the current state.
     */
    sealed class GameAction {
        object ShowPayoutAction: GameAction()
        object ResetViewAction: GameAction()
        object ShowAutoPlayAction: GameAction()
        object ShowHelpAction: GameAction()
        object ShowResultAction: GameAction()
        object ShowBetPanelAction: GameAction()
        object HideBetPanelAction: GameAction()
        object ShowSoundAction: GameAction()
        object ShowBalanceAction: GameAction()
        object ShowBetAction: GameAction()
        object ShowCollectAction: GameAction()
        object ShowIdleAction: GameAction()
        object ShowRevealAction: GameAction()
        object ShowFinishAction: GameAction()
        object ShowWinAction: GameAction()
        object ShowDealAction: GameAction()
        object ShowErrorAction: GameAction()
        object ShowKeyAction: GameAction()
        object ShowWaitAction: GameAction()
        object ShowMenuAction: GameAction()
        object ShowTimerAction: GameAction()
        object ShowStartAction: GameAction()
        object ShowEndAction: GameAction()
    }

    /**
     * Pairs the next state with an optional event to emit. It is null when resolveGameState falls
     * through to its last branch.
     */
    internal class StateUpdate(val gameState: GameState, val action: GameEvent? = null)

    }
