/*
 * Turns the lifecycle and game callbacks that SlotsPresenter invokes into events on two state
 * machines. eventMachine is a Tinder StateMachine over GameState and GameEvent, and the side
 * effect of each valid transition is written to stateMutable as the next UI command. viewMachine,
 * built by buildStateMachine, receives the view-state objects from app.slots.ui. Some callbacks
 * write a command to stateMutable directly before posting an event, so a transition's side effect
 * can replace it straight away. The handlers read their data from currentModuleModel only when an
 * event fires, and resetState rebuilds both machines together.
 */
package app.zenvitra

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl
import errorreport.ErrorHandler
import app.filter.GamesRepository
import app.slots.ui.ClearState
import app.slots.ui.FlagState
import app.slots.ui.FrameState
import app.slots.ui.GameRoomViewModel
import app.slots.ui.HideState
import app.slots.ui.HoldState
import app.slots.ui.NoopState
import app.slots.ui.PendingState
import app.slots.ui.ShowState
import app.slots.ui.SpinEndState
import app.slots.ui.SymbolState
import app.slots.ui.WinState
import com.tinder.StateMachine
import kotlin.jvm.internal.Ref
import app.zenvitra.GameState as GameModel

/** The state builder of the event machine that the state configurators and handlers register on. */
internal typealias EventStateBuilder<S> =
    StateMachine.GraphBuilder<GamePresenter.GameState, GamePresenter.GameEvent, GameRoomViewModel.UiCommand>.StateDefinitionBuilder<S>

class GamePresenter(
    private val gameModel: GameModel,
    iErrorHandler: ErrorHandler,
    gamesRepository: GamesRepository,
) : SlotsPresenter(iErrorHandler, gamesRepository) {
    // A var because resetState replaces it; handlers registered here are built once per machine.
    private var eventMachine =
        createEventMachine()


    // All events are data-free objects, and each is posted by at least one callback override
    // below. An event with no handler in the current state yields an invalid transition, which
    // changes nothing.
    sealed class GameEvent {
        object ResetEvent : GameEvent()
        object BetEvent : GameEvent()
        object BetChangeEvent : GameEvent()
        object DealEvent : GameEvent()
        object WinEvent : GameEvent()
        object LoseEvent : GameEvent()
        object DrawEvent : GameEvent()
        object FlipEvent : GameEvent()
        object HoldEvent : GameEvent()
        object ExitEvent : GameEvent()
        object TapEvent : GameEvent()
        object FinishEvent : GameEvent()
        object SkipEvent : GameEvent()
        object StartEvent : GameEvent()
        object PauseEvent : GameEvent()
        object ResumeEvent : GameEvent()
        object RestartEvent : GameEvent()
        object LoadEvent : GameEvent()
        object FailEvent : GameEvent()
        object SpinEndedEvent : GameEvent()
        object BetStartEvent : GameEvent()
        object CollectEvent : GameEvent()
        object StopEvent : GameEvent()
    }

    // States carry no data; per-round data lives in the model and in the refs shared by the
    // handlers.
    sealed class GameState {
        object StartState : GameState()

        object SpinState : GameState()

        object BetState : GameState()

        object CollectState : GameState()

        object WaitState : GameState()

        object LoseState : GameState()

        object OverState : GameState()

        object ResultState : GameState()

        object RevealState : GameState()

        object DealState : GameState()

        object ExitState : GameState()

        object InitialState : GameState()

        object BonusState : GameState()

        object HoldState : GameState()

        object PauseState : GameState()
    }

    // The state and UI command that updateState picks, handed to transitionTo by its callers; a
    // null action means no command reaches stateMutable.
    internal class Transition(val state: GameState, var action: GameRoomViewModel.UiCommand? = null)

    // Rebuilt together with eventMachine in resetState; fed only with view-state objects.
    private var viewMachine =
        buildStateMachine()


    // NoAction is a non-null side effect, so onTransition still writes it to stateMutable, unlike
    // a null action. StateUpdate is written directly by updateState.
    sealed class GameAction : GameRoomViewModel.UiCommand {
        object NoAction : GameAction()
        class StateUpdate(
            val hasBonus: Boolean,
            val animated: Boolean,
            val count: Int
        ) : GameAction()
    }

    private fun createEventMachine(): StateMachine<GameState, GameEvent, GameRoomViewModel.UiCommand> =
        StateMachine.create {
            // StartState's handlers are written here; every other state registers its handlers
            // from its own configurer. resetState builds a new machine, back at StartState.
            initialState(GameState.StartState)
            // Shared by the bet, collect, reveal and bonus handlers: whether this round's spin
            // result was already sent.
            val flag = Ref.BooleanRef()
            // Given only to PausePauseHandler; like flag, it lives as long as this machine
            // instance.
            val counter = Ref.IntRef()
            state<GameState.StartState> {
                on<GameEvent.HoldEvent> {
                    // Reached from onSymbolChanged with code 0.
                    transitionTo(
                        GameState.SpinState,
                        SlotsPresenter.GameEvent.IdleEvent
                    )
                }
                on<GameEvent.SkipEvent> {
                    // Passing true means the first branch of updateState can never match. Example:
                    // bonus flag off and no bonus round gives RevealState with no command.
                    updateState(true).let { transition -> transitionTo(transition.state, transition.action) }
                }
                on<GameEvent.DrawEvent> {
                    // DrawEvent and FlipEvent build the same StartDrawEvent from the model's
                    // values at the moment the event fires.
                    transitionTo(
                        GameState.ResultState,
                        SlotsPresenter.GameEvent.StartDrawEvent(
                            currentModuleModel.cards.toCharArray(),
                            currentModuleModel.isSplit,
                            currentModuleModel.pendingAmount,
                            currentModuleModel.bet,
                            currentModuleModel.isBonusOnFlag
                        )
                    )
                }
                on<GameEvent.FlipEvent> {
                    transitionTo(
                        GameState.ResultState,
                        SlotsPresenter.GameEvent.StartDrawEvent(
                            currentModuleModel.cards.toCharArray(), currentModuleModel.isSplit,
                            currentModuleModel.pendingAmount,
                            currentModuleModel.bet,
                            currentModuleModel.isBonusOnFlag
                        )
                    )
                }
                on<GameEvent.StartEvent> {
                    // Reached from onSymbolChanged with code 1, right after a BetEvent command was
                    // written.
                    transitionTo(
                        GameState.CollectState,
                        SlotsPresenter.GameEvent.SpinDoneEvent(currentModuleModel.bonusInfo)
                    )
                }
                on<GameEvent.SpinEndedEvent> {
                    // Reached from onRefresh when the bonus flag is off.
                    transitionTo(
                        GameState.BetState,
                        SlotsPresenter.GameEvent.TimeoutEvent(currentModuleModel.gameCode)
                    )
                }
            }
            // Configurators come in two forms: called as a function on scope(), or given the
            // Tinder builder through configure(this). They take flag and the presenter in
            // differing argument order.
            state<GameState.SpinState> { SpinStateConfigurator(this@GamePresenter)(scope()) }
            state<GameState.BetState> { BetStateConfigurator(this@GamePresenter, flag)(scope()) }
            state<GameState.CollectState> { CollectStateConfigurator(flag, this@GamePresenter).configure(this) }
            state<GameState.RevealState> { RevealStateConfigurator(this@GamePresenter, flag).configure(this) }
            state<GameState.BonusState> { BonusStateConfigurator(flag, this@GamePresenter).configure(this) }
            state<GameState.DealState> { DealStateConfigurator(this@GamePresenter).configure(this) }
            state<GameState.WaitState> { WaitStateConfigurator(scope()) }
            // ExitState gets the handlers from ExitStateConfigurator and, on the same definition,
            // IdleStateConfigurer's LoseEvent and WinEvent handlers.
            state<GameState.ExitState> {
                ExitStateConfigurator(scope())
                IdleStateConfigurer.configure(StateDsl.StateBuilder(definition()))
            }
            // Each SpinStateConfigurer() is a new instance, so InitialState and PauseState keep
            // separate prizeIndex counters.
            state<GameState.InitialState> { SpinStateConfigurer().configure(StateDsl.StateBuilder(definition())) }
            state<GameState.HoldState> { HoldStateConfigurator(this@GamePresenter)(scope()) }
            state<GameState.PauseState> {
                // Registered before the configurer below, which also handles PauseEvent for this
                // state.
                on(StateMachine.Matcher.any(GameEvent.PauseEvent::class.java), PausePauseHandler(counter, this, this@GamePresenter)::onEvent)
                SpinStateConfigurer().configure(StateDsl.StateBuilder(definition()))
            }
            state<GameState.LoseState> { LoseStateConfigurator(this@GamePresenter)(scope()) }
            state<GameState.ResultState> { ResultStateConfigurator(scope()) }
            state<GameState.OverState> { OverStateConfigurator(scope()) }
            // Side effects of valid transitions are forwarded to the UI
            onTransition {
                // Events with no handler in the current state stop here, so they send nothing.
                val validTransition = it as? StateMachine.Transition.Valid ?: return@onTransition
                // A null side effect, such as Transition(RevealState, null), leaves the last
                // command in place.
                validTransition.sideEffect?.let { command -> stateMutable.value = command }
            }
        }

    /** The StateDsl configurers register on the same tinder state definition. */
    @Suppress("UNCHECKED_CAST")
    private fun StateMachine.GraphBuilder<GameState, GameEvent, GameRoomViewModel.UiCommand>.StateDefinitionBuilder<out GameState>.definition() =
        this as StateMachine.GraphBuilder<Any, Any, Any>.StateDefinitionBuilder<Any>

    // Wraps the same cast definition for configurators that are called as functions.
    private fun StateMachine.GraphBuilder<GameState, GameEvent, GameRoomViewModel.UiCommand>.StateDefinitionBuilder<out GameState>.scope() =
        StateDsl.StateScope.Builder(definition())

    // Example: two scatters give false, three or more give true.
    private fun hasEnoughSymbols(): Boolean {
        return currentModuleModel.getScatters().size >= 3
    }

    // Like the other overrides, this runs the base class's work first and then posts the event.
    override fun onEnter() {
        super.onEnter()
        eventMachine.transition(GameEvent.BetStartEvent)
    }

    // In InitialState or PauseState, CollectEvent leads to LoseState with PauseEvent if the model
    // is paused, else SpinEvent.
    override fun onExit() {
        super.onExit()
        eventMachine.transition(GameEvent.CollectEvent)
        viewMachine.transition(ShowState)
    }

    // Give configurators in this package access to the private checks below.
    companion object {
        internal fun canCollectNow(presenter: GamePresenter): Boolean = presenter.checkCollectable()

        internal fun resolveState(presenter: GamePresenter, allowZeroWin: Boolean): Transition =
            presenter.updateState(allowZeroWin)
    }

    // Activity counts as none at zero or below, and the bonus flag must also be on.
    private fun checkCollectable(): Boolean {
        return currentModuleModel.isBonusOnFlag && currentModuleModel.activeBets <= 0
    }

    // The new machine gets fresh flag and counter refs and fresh SpinStateConfigurer instances, so
    // every prizeIndex also starts at 0.
    override fun resetState() {
        super.resetState()
        eventMachine =
            createEventMachine()
        viewMachine =
            buildStateMachine()
    }

    override fun onPause() {
        super.onPause()
        eventMachine.transition(GameEvent.ResumeEvent)
        viewMachine.transition(ClearState)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewMachine.transition(SpinEndState)
    }

    // Sends its command directly; neither machine moves.
    override fun onRestore() {
        super.onRestore()
        stateMutable.value =
            SlotsPresenter.GameEvent.AutoPlayEvent(
                currentModuleModel.isBonusMode
            )
    }

    override fun onStart() {
        super.onStart()
        eventMachine.transition(GameEvent.FailEvent)
    }

    override fun onStop() {
        super.onStop()
        eventMachine.transition(GameEvent.StopEvent)
        viewMachine.transition(HideState)
    }

    override fun onSymbolChanged(index: Char) {
        super.onSymbolChanged(index)
        // Written first, so any command written by a branch below replaces it.
        if (currentModuleModel.isEnabled2) {
            stateMutable.value =
                SlotsPresenter.GameEvent.StopEvent
        }
        // Code 0 posts only an event; from StartState it leads to SpinState with IdleEvent.
        if (index.toInt() == 0) {
            eventMachine.transition(GameEvent.HoldEvent)
        } else if (index.toInt() == 1) {
            // For codes 1, 3 and 4, BetEvent is written before the event, so the transition's side
            // effect, if any, replaces it.
            stateMutable.value =
                SlotsPresenter.GameEvent.BetEvent(
                    currentModuleModel.bet
                )
            eventMachine.transition(GameEvent.StartEvent)
        } else if (index.toInt() == 2) {
            stateMutable.value =
                SlotsPresenter.GameEvent.WinEvent(
                    currentModuleModel.balance
                )
            // From StartState, SkipEvent runs updateState(true).
            eventMachine.transition(GameEvent.SkipEvent)
        } else if (index.toInt() == 3) {
            stateMutable.value =
                SlotsPresenter.GameEvent.BetEvent(
                    currentModuleModel.bet
                )
            eventMachine.transition(GameEvent.DrawEvent)
            // Codes 3 and 4 also move viewMachine, to PendingState and WinState.
            viewMachine.transition(PendingState)
        } else if (index.toInt() == 4) {
            stateMutable.value =
                SlotsPresenter.GameEvent.BetEvent(
                    currentModuleModel.bet
                )
            eventMachine.transition(GameEvent.FlipEvent)
            viewMachine.transition(WinState)
        } else if (index.toInt() == 5) {
            // Code 5 writes no command of its own.
            eventMachine.transition(GameEvent.FinishEvent)
        }
    }

    override fun onGameReady() {
        super.onGameReady()
        // In states built by SpinStateConfigurer, this leads to DealState if the round is
        // finished, else to HoldState.
        eventMachine.transition(GameEvent.DealEvent)
    }

    // Picks the next state and UI command once a spin result is known
    private fun updateState(completed: Boolean): Transition {
        // Runs before any branch, so the model sees `completed` even when no command is sent.
        currentModuleModel.setEnabled(completed)
        // Example: three scatters and completed false give BonusState, with an animated
        // StateUpdate first if autoplay is on.
        return if (hasEnoughSymbols() && !completed) {
            if (currentModuleModel.isAutoPlay) {
                stateMutable.value =
                    GameAction.StateUpdate(
                        currentModuleModel.isEnabled2,
                        true,
                        currentModuleModel.activeBets
                    )
            }
            Transition(
                GameState.BonusState,
                SlotsPresenter.GameEvent.ResetEvent(true)
            )
        } else if (currentModuleModel.isBonusOnFlag) {
            // With the bonus flag on, a non-animated StateUpdate is always written, whatever state
            // follows.
            stateMutable.value =
                GameAction.StateUpdate(
                    currentModuleModel.isEnabled2, false,
                    currentModuleModel.activeBets
                )
            // Three or more scatters reach here only with `completed` true, since the first branch
            // took the other case.
            if (!currentModuleModel.isAutoPlay && hasEnoughSymbols()) {
                Transition(
                    GameState.BonusState,
                    SlotsPresenter.GameEvent.ResetEvent(true)
                )
            } else if (currentModuleModel.isIdle) {
                // Idle rounds send the pending amount and active bets with the reveal.
                Transition(
                    GameState.RevealState,
                    SlotsPresenter.GameEvent.ChangeCount(
                        currentModuleModel.pendingAmount,
                        currentModuleModel.activeBets
                    )
                )
            } else {
                Transition(
                    GameState.RevealState,
                    SlotsPresenter.GameEvent.ResetEvent()
                )
            }
        } else {
            // Neither bonus-eligible nor flagged: only a bonus round sends a command.
            if (currentModuleModel.isBonusRound) {
                Transition(
                    GameState.RevealState,
                    SlotsPresenter.GameEvent.ResetEvent()
                )
            } else {
                Transition(GameState.RevealState, null)
            }
        }
    }

    // Casts the base model with `as`, which throws ClassCastException if it is of another type.
    public override val currentModuleModel: GameModel
        get() = super.currentModuleModel as GameModel

    override fun onSpinStart() {
        super.onSpinStart()
        viewMachine.transition(FlagState)
    }

    override fun clearPending() {
        super.clearPending()
        // While suspended, pending data is cleared without moving eventMachine.
        if (!isSuspended()) {
            eventMachine.transition(GameEvent.ResetEvent)
        }
    }

    override fun onGameChanged(z: Boolean) {
        super.onGameChanged(z)
        // `z` true picks LoseEvent or BetChangeEvent by the bonus flag; false always posts
        // BetEvent.
        if (z) {
            if (currentModuleModel.isBonusOnFlag) {
                eventMachine.transition(GameEvent.LoseEvent)
            } else {
                eventMachine.transition(GameEvent.BetChangeEvent)
            }
        } else {
            eventMachine.transition(GameEvent.BetEvent)
        }
    }

    override fun onWinUpdate(value: Long) {
        // Stores the value on the model only; there is no super call and no event.
        currentModuleModel.setTimestamp(value)
    }

    override fun onFreeSpinsEnd() {
        super.onFreeSpinsEnd()
        eventMachine.transition(GameEvent.ExitEvent)
    }

    override fun suspend() {
        super.suspend()
        // In states built by SpinStateConfigurer, TapEvent leads to PauseState with ShowEvent.
        eventMachine.transition(GameEvent.TapEvent)
    }

    override fun onAutoPlayChanged(z: Boolean) {
        super.onAutoPlayChanged(z)
        viewMachine.transition(if (z) NoopState else SymbolState)
    }

    override fun onBonusStart() {
        super.onBonusStart()
        viewMachine.transition(HoldState)
    }

    override fun onReelStop() {
        super.onReelStop()
        viewMachine.transition(FrameState)
    }

    override fun onReelStart() {
        super.onReelStart()
        // In those states, PauseEvent also resets prizeIndex.
        eventMachine.transition(GameEvent.PauseEvent)
    }

    override fun onResume() {
        super.onResume()
        // Each LoadEvent reveals the next win; see the LoadEvent handler.
        eventMachine.transition(GameEvent.LoadEvent)
    }

    override fun onIdle() {
        super.onIdle()
        eventMachine.transition(GameEvent.RestartEvent)
    }

    override fun onTick() {
        super.onTick()
        // Order matters: LoseEvent is matched against whatever state WinEvent reached. Example:
        // from ExitState, WinEvent moves to HoldState, so HoldState's handlers get LoseEvent.
        eventMachine.transition(GameEvent.WinEvent)
        eventMachine.transition(GameEvent.LoseEvent)
    }

    override fun onRefresh() {
        super.onRefresh()
        if (currentModuleModel.isBonusOnFlag) {
            eventMachine.transition(GameEvent.LoseEvent)
        } else {
            eventMachine.transition(GameEvent.SpinEndedEvent)
        }
    }

    // Inner so handlers can read the presenter's model. Each instance has its own prizeIndex
    // shared by its handlers.
    inner class SpinStateConfigurer {
        fun configure(builder: StateDsl.StateBuilder) = with(builder) {
            on<GameEvent.PauseEvent> {
                // PauseEvent, CollectEvent, SpinEndedEvent, DealEvent and LoseEvent reset the
                // counter; BetEvent, LoadEvent and TapEvent leave it as it is.
                prizeIndex = 0
                transition(GameState.PauseState, GameAction.NoAction)
            }
            on<GameEvent.CollectEvent> {
                prizeIndex = 0
                if (currentModuleModel.isPaused)
                    transition(GameState.LoseState, SlotsPresenter.GameEvent.PauseEvent)
                else
                    transition(GameState.LoseState, SlotsPresenter.GameEvent.SpinEvent)
            }
            on<GameEvent.SpinEndedEvent> {
                prizeIndex = 0
                transition(GameState.LoseState, SlotsPresenter.GameEvent.SpinEvent)
            }
            on<GameEvent.BetEvent> {
                // In bonus mode, there is no side effect.
                transition(
                    GameState.PauseState,
                    if (!currentModuleModel.isBonusMode)
                        SlotsPresenter.GameEvent.AutoPlayEvent(currentModuleModel.isAutoPlay) else null
                )
            }
            on<GameEvent.LoadEvent> {
                // With two wins, successive LoadEvents send wins[0], then wins[1], and then
                // BonusEvent. The index keeps growing after that, so BonusEvent repeats until a
                // reset. With no wins, the first LoadEvent already sends BonusEvent.
                transition(
                    GameState.PauseState, if (prizeIndex++ < currentModuleModel.getWins().size)
                        SlotsPresenter.GameEvent.ReelEvent(
                            currentModuleModel.getWins()[prizeIndex - 1].cash,
                            currentModuleModel.betLevel, currentModuleModel.balance,
                            currentModuleModel.isBonusMode, currentModuleModel.roundId
                        )
                    else SlotsPresenter.GameEvent.BonusEvent(
                        currentModuleModel.isPaused, currentModuleModel.isAutoPlay,
                        currentModuleModel.balance, currentModuleModel.roundId
                    )
                )
            }
            on<GameEvent.DealEvent> {
                prizeIndex = 0
                if (currentModuleModel.isRoundFinished)
                    transition(
                        GameState.DealState,
                        SlotsPresenter.GameEvent.BalanceEvent(
                            currentModuleModel.isAutoPlay, currentModuleModel.balance
                        )
                    )
                else
                    transition(GameState.HoldState, SlotsPresenter.GameEvent.ExitEvent)
            }
            on<GameEvent.LoseEvent> {
                // Set before the branch, so it holds in both outcomes.
                currentModuleModel.spinInProgress = true
                prizeIndex = 0
                if (currentModuleModel.isRoundFinished)
                    transition(
                        GameState.DealState,
                        SlotsPresenter.GameEvent.BalanceEvent(
                            currentModuleModel.isAutoPlay, currentModuleModel.balance
                        )
                    )
                else
                    transition(
                        GameState.BetState,
                        SlotsPresenter.GameEvent.RangeEvent(currentModuleModel.minBetValue, currentModuleModel.balance)
                    )
            }
            on<GameEvent.TapEvent> {
                transition(
                    GameState.PauseState,
                    SlotsPresenter.GameEvent.ShowEvent
                )
            }
        }

        // Position of the next payout revealed on LoadEvent
        private var prizeIndex = 0
    }

    // A stateless object, so one instance serves every state it configures.
    object IdleStateConfigurer {
        fun configure(builder: StateDsl.StateBuilder) = with(builder) {
            on<GameEvent.LoseEvent> {
                // Stays in ExitState, yet NoAction still reaches stateMutable.
                transition(GameState.ExitState, GameAction.NoAction)
            }
            on<GameEvent.WinEvent> {
                // Without a side effect, so no command is sent.
                transition(GameState.HoldState)
            }
        }
    }
}
