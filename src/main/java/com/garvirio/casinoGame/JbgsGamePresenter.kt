package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction.*
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.*
import errorreport.ErrorHandler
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
import app.slots.ui.SlotsPresenter.GameEvent.DrawEvent
import app.slots.ui.SlotsPresenter.GameEvent.HoldEvent
import app.slots.ui.SlotsPresenter.GameEvent.IdleEvent
import app.slots.ui.SlotsPresenter.GameEvent.ResetEvent
import app.slots.ui.SlotsPresenter.GameEvent.SpinDoneEvent
import app.slots.ui.SlotsPresenter.GameEvent.StopEvent
import app.slots.ui.SlotsPresenter.GameEvent.TickEvent
import app.slots.ui.SlotsPresenter.GameEvent.TimeoutEvent
import app.slots.ui.SlotsPresenter.GameEvent.WinEvent
import app.slots.ui.SpinEndState
import app.slots.ui.SymbolState
import app.slots.ui.WinState

/**
 * The presenter assumes its module model is a JBGSGameModel; the cast in currentModuleModel throws
 * ClassCastException if the base class supplies any other model type.
 */
class JbgsGamePresenter(iErrorHandler: ErrorHandler, gamesRepository: GamesRepository) : SlotsPresenter(iErrorHandler, gamesRepository) {
    /**
     * Both machines are built at construction and rebuilt together in resetState, so the game and
     * UI machines always start from fresh state as a pair.
     */
    private var stateMachine: o7.a_2 = createStateMachine()
    private var uiStateMachine: o7.a_2 = buildStateMachine()
    override fun onEnter() {
        super.onEnter()
        stateMachine.f(ResetViewAction)
    }

    override fun onExit() {
        super.onExit()
        // The game machine is notified before the UI machine, so any game transition triggered
        // here runs before the UI switches to ShowState.
        stateMachine.f(ShowResultAction)
        uiStateMachine.f(ShowState)
    }

    override fun resetState() {
        super.resetState()
        // Rebuilding replaces the machine and also discards the captured surrendered flag, which
        // starts as false again in the new machine.
        stateMachine = createStateMachine()
        uiStateMachine = buildStateMachine()
    }

    override fun onPause() {
        super.onPause()
        stateMachine.f(ShowHelpAction)
        uiStateMachine.f(ClearState)
    }

    override fun onDestroy() {
        super.onDestroy()
        uiStateMachine.f(SpinEndState)
    }

    override fun onRestore() {
        super.onRestore()
        // The restore event reflects the model's isRoundFinished as it is at this moment.
        stateLiveData.n(AutoPlayEvent(currentModuleModel.isRoundFinished))
    }

    override fun onStart() {
        super.onStart()
        stateMachine.f(ShowCollectAction)
    }

    override fun onStop() {
        super.onStop()
        stateMachine.f(ShowWinAction)
        uiStateMachine.f(HideState)
    }

    override fun onSymbolChanged(c: Char) {
        super.onSymbolChanged(c)

        // isEnabled is written by resolveGameState. When set, StopEvent is posted before any event
        // from the when below, so observers see the stop first.
        if (currentModuleModel.isEnabled) {
            stateLiveData.n(StopEvent)
        }
        // Only codes 0 through 5 are handled; any other character does nothing beyond the super
        // call and the optional StopEvent.
        when (c) {
            Char.MIN_VALUE -> stateMachine.f(ShowKeyAction)
            // Codes 1, 3 and 4 all post a BetEvent with the current amount and differ only in the
            // action sent. Code 2 posts a WinEvent instead.
            Char(1) -> {
                stateLiveData.n(BetEvent(currentModuleModel.amount))
                stateMachine.f(ShowRevealAction)
            }
            Char(2) -> {
                stateLiveData.n(WinEvent(currentModuleModel.amount))
                stateMachine.f(ShowErrorAction)
            }
            Char(3) -> {
                stateLiveData.n(BetEvent(currentModuleModel.amount))
                stateMachine.f(ShowBetAction)
                uiStateMachine.f(PendingState)
            }
            Char(4) -> {
                stateLiveData.n(BetEvent(currentModuleModel.amount))
                stateMachine.f(ShowStartAction)
                uiStateMachine.f(WinState)
            }
            Char(5) -> stateMachine.f(ShowTimerAction)
        }
    }

    override fun onGameReady() {
        super.onGameReady()
        stateMachine.f(ShowIdleAction)
    }

    /**
     * Overridden only to narrow the type, so the JBGS-specific fields can be read without casts
     * elsewhere.
     */
    override val currentModuleModel: JBGSGameModel
        get() = super.currentModuleModel as JBGSGameModel

    override fun onSpinStart() {
        super.onSpinStart()
        uiStateMachine.f(FlagState)
    }

    override fun clearPending() {
        super.clearPending()

        // The auto-play action is sent only while the presenter is not suspended. A clear that
        // happens during suspension leaves the game machine as it is.
        if (isSuspended.not()) {
            stateMachine.f(ShowAutoPlayAction)
        }
    }



    override fun onWinUpdate(amount: Long) {
        currentModuleModel.timestamp = amount
    }

    override fun onFreeSpinsEnd() {
        super.onFreeSpinsEnd()
        stateMachine.f(ShowDealAction)
    }

    override fun suspend() {
        super.suspend()
        stateMachine.f(ShowEndAction)
    }

    override fun onAutoPlayChanged(flag: Boolean) {
        super.onAutoPlayChanged(flag)

        uiStateMachine.f(if(flag) {
            NoopState
        } else {
            SymbolState
        })
    }

    private fun isRoundSettled(): Boolean = currentModuleModel.isBonusOnFlag && currentModuleModel.activeBets <= 0

    /**
     * This decides the next game state and the optional event that goes with it. It also stores
     * isRoundFinished in the model's isEnabled, which controls the StopEvent posted in
     * onSymbolChanged.
     */
    private fun resolveGameState(isRoundFinished: Boolean): StateUpdate {

        currentModuleModel.isEnabled = isRoundFinished
        // The branches are checked in order. An unfinished multi-hand round goes to WaitingState
        // even when the bonus flag is set, and its HoldEvent is posted only when isAutoStart is
        // true.
        return when {
            hasMultipleHands() && !isRoundFinished -> {
                if (currentModuleModel.isAutoStart) {
                    stateLiveData.n(HoldEvent(true,  currentModuleModel.activeBets, currentModuleModel.bonusList.toTypedArray(), currentModuleModel.scatterList.toTypedArray()))
                }
                StateUpdate(WaitingState, ResetEvent(true))
            }
            // With the bonus flag set, a HoldEvent is always posted before the state is chosen.
            // Inside this branch, a multi-hand round without auto start waits, an idle model ticks
            // with pendingAmount and activeBets, and any other case settles with a plain
            // ResetEvent.
            currentModuleModel.isBonusOnFlag -> {
                stateLiveData.n(HoldEvent(hasMultipleHands(), currentModuleModel.activeBets, currentModuleModel.bonusList.toTypedArray(), currentModuleModel.scatterList.toTypedArray()))
                when {
                    !currentModuleModel.isAutoStart && hasMultipleHands() -> StateUpdate(WaitingState, ResetEvent(true))
                     currentModuleModel.isIdle ->StateUpdate(SettlingState, TickEvent( currentModuleModel.pendingAmount, currentModuleModel.activeBets))
                    else -> StateUpdate(SettlingState, ResetEvent())
                }
            }
            currentModuleModel.isBonusRound -> StateUpdate(SettlingState, ResetEvent())
            else -> StateUpdate(SettlingState)
        }
    }

    /**
     * A round counts as multi-hand once wildsList holds three or more entries; fewer entries,
     * including an empty list, count as single-hand.
     */
    private fun hasMultipleHands(): Boolean = currentModuleModel.wildsList.size >= 3

    override fun onBonusStart() {
        super.onBonusStart()
        uiStateMachine.f(HoldState)
    }

    override fun onBonusEnd() {
        super.onBonusEnd()
        stateMachine.f(ShowFinishAction)
    }

    override fun onReelStop() {
        super.onReelStop()
        uiStateMachine.f(FrameState)
    }

    override fun onReelStart() {
        super.onReelStart()
        stateMachine.f(ShowPayoutAction)
    }

    override fun onResume() {
        super.onResume()
        stateMachine.f(ShowWaitAction)
    }

    override fun onIdle() {
        super.onIdle()
        stateMachine.f(ShowSoundAction)
    }

    override fun onTick() {
        super.onTick()
        stateMachine.f(ShowBalanceAction)
    }

    override fun onRefresh() {
        super.onRefresh()
        // With the bonus flag set, a refresh is handled as a balance update rather than a menu
        // action, the same rule onGameChanged applies.
        if (currentModuleModel.isBonusOnFlag) {
            stateMachine.f(ShowBalanceAction)
        } else {
            stateMachine.f(ShowMenuAction)
        }
    }

    override fun onGameChanged(result: Boolean) {
        super.onGameChanged(result)
        // A false result always hides the bet panel, whatever the bonus flag says.
        if (result.not()) {
            stateMachine.f(HideBetPanelAction)
        } else {
            if (currentModuleModel.isBonusOnFlag) {
                stateMachine.f(ShowBalanceAction)
            } else {
                stateMachine.f(ShowBetPanelAction)
            }
        }
    }

    // Transitions out of IdleState
    private class StartRoundTransitionHandler(private val presenter: JbgsGamePresenter, private val builder: o7.a_2.c_2.a_3) : (IdleState, ShowErrorAction) -> o7.a_2.b_2.a_3.a_4 {
        /**
         * This always passes true, so resolveGameState's first branch (unfinished multi-hand
         * round) can never be taken from here, and isEnabled ends up true.
         */
        fun transition(on: IdleState, action: ShowErrorAction): o7.a_2.b_2.a_3.a_4 = presenter.resolveGameState(true).let { builder.c(on, it.gameState, it.action) }

        override fun invoke(on: IdleState, action: ShowErrorAction): o7.a_2.b_2.a_3.a_4 = transition(on, action)
    }

    private class FinishRoundTransitionHandler(private val builder: o7.a_2.c_2.a_3, private val presenter: JbgsGamePresenter) : (IdleState, ShowBetAction) -> o7.a_2.b_2.a_3.a_4 {
        /**
         * This builds the same DrawEvent as DrawTransitionHandler, reading cards, split flag,
         * pending amount, amount and bonus flag from the model when the transition fires, not when
         * the handler is created.
         */
        fun transition(on: IdleState, action: ShowBetAction): o7.a_2.b_2.a_3.a_4 = builder.c(on, SummaryState, DrawEvent(E7.l_2.j0(presenter.currentModuleModel.cards), presenter.currentModuleModel.isSplit, presenter.currentModuleModel.pendingAmount, presenter.currentModuleModel.amount, presenter.currentModuleModel.isBonusOnFlag))

        override fun invoke(on: IdleState, action: ShowBetAction): o7.a_2.b_2.a_3.a_4 = transition(on, action)
    }

    private class DrawTransitionHandler(private val builder: o7.a_2.c_2.a_3, private val presenter: JbgsGamePresenter) : (IdleState, ShowStartAction) -> o7.a_2.b_2.a_3.a_4 {
        fun transition(on: IdleState, action: ShowStartAction): o7.a_2.b_2.a_3.a_4 = builder.c(on, SummaryState, DrawEvent(E7.l_2.j0(presenter.currentModuleModel.cards), presenter.currentModuleModel.isSplit, presenter.currentModuleModel.pendingAmount, presenter.currentModuleModel.amount, presenter.currentModuleModel.isBonusOnFlag))

        override fun invoke(on: IdleState, action: ShowStartAction): o7.a_2.b_2.a_3.a_4 = transition(on, action)
    }

    private class ResetTransitionHandler(private val builder: o7.a_2.c_2.a_3) : (IdleState, ShowKeyAction) -> o7.a_2.b_2.a_3.a_4 {
        fun transition(on: IdleState, action: ShowKeyAction): o7.a_2.b_2.a_3.a_4 = builder.c(on, BettingState, IdleEvent)

        override fun invoke(on: IdleState, action: ShowKeyAction): o7.a_2.b_2.a_3.a_4 = transition(on, action)
    }

    private class TimeoutTransitionHandler(private val builder: o7.a_2.c_2.a_3, private val presenter: JbgsGamePresenter) : (IdleState, ShowMenuAction) -> o7.a_2.b_2.a_3.a_4 {
        fun transition(on: IdleState, action: ShowMenuAction): o7.a_2.b_2.a_3.a_4 = builder.c(on, DealingState, SpinDoneEvent(presenter.currentModuleModel.lastWin))

        override fun invoke(on: IdleState, action: ShowMenuAction): o7.a_2.b_2.a_3.a_4 = transition(on, action)
    }

    private class RevealTransitionHandler(private val builder: o7.a_2.c_2.a_3, private val presenter: JbgsGamePresenter) : (IdleState, ShowRevealAction) -> o7.a_2.b_2.a_3.a_4 {
        fun transition(on: IdleState, action: ShowRevealAction): o7.a_2.b_2.a_3.a_4 = builder.c(on, RevealingState, TimeoutEvent(presenter.currentModuleModel.gameCode))

        override fun invoke(on: IdleState, action: ShowRevealAction): o7.a_2.b_2.a_3.a_4 = transition(on, action)
    }

    /**
     * The machine starts in IdleState. Each block below registers one configurer for one state
     * class.
     */
    private fun createStateMachine(): o7.a_2 = o7.a_2.c.a { dsl ->
        dsl.b(GameState.IdleState)

        // shared by the state handlers below
        var surrendered = false

        val matcher = o7.a_2.d_2.c

        with(GameStateConfigurer(this@JbgsGamePresenter)) {
            dsl.d(matcher.a(IdleState::class.java), this)
        }

        with(SpinStateConfigurer(this@JbgsGamePresenter)) {
            dsl.d(matcher.a(BettingState::class.java), this)
        }

        with(ReelStopStateConfigurer(this@JbgsGamePresenter, { surrendered }, { surrendered = it })) {
            dsl.d(matcher.a(DealingState::class.java), this)
        }

        with(GameStateBinder({ surrendered }, { surrendered = it }, this@JbgsGamePresenter)) {
            dsl.d(matcher.a(RevealingState::class.java), this)
        }

        with(ResultStateBinder(this@JbgsGamePresenter, { surrendered }, { surrendered = it })) {
            dsl.d(matcher.a(SettlingState::class.java), this)
        }

        with(LoopStateBinder({ surrendered }, { surrendered = it }, this@JbgsGamePresenter)) {
            dsl.d(matcher.a(WaitingState::class.java), this)
        }

        with(MenuStateBinder(this@JbgsGamePresenter)) {
            dsl.d(matcher.a(ExitingState::class.java), this)
        }

        with(StateGraphBuilder(this@JbgsGamePresenter)) {
            dsl.d(matcher.a(PausedState::class.java), this)
        }

        with(AltStateGraphBuilder(this@JbgsGamePresenter)) {
            dsl.d(matcher.a(RestartingState::class.java), this)
        }
        with(BettingStateConfigurer(this@JbgsGamePresenter)) {
            dsl.d(matcher.a(FinishedState::class.java), this)

        }
        with(IdleStateConfigurer) {
            dsl.d(matcher.a(EndedState::class.java), this)

        }

        with(ResultStateConfigurer) {
            dsl.d(matcher.a(SummaryState::class.java), this)
        }

        with(PayoutStateConfigurer) {
            dsl.d(matcher.a(StartingState::class.java), this)
        }


        // The listener is attached after every state is registered, so it sees the complete
        // configuration.
        dsl.c(GameEventListener(this@JbgsGamePresenter))
    }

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
     * action is null when a transition changes state without emitting a game event.
     */
    private class StateUpdate(val gameState: GameState, val action: GameEvent? = null)

    }
