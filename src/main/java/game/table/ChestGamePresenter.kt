/*
 * Drives the chest bonus game through a Tinder StateMachine over GameState and Action, whose valid
 * side effects become UI commands. Lifecycle and game callbacks from SlotsPresenter each call
 * super and then fire one Action; some also step the separate eventMachine with a state object. An
 * action the current state does not list is rejected and the state stays put, while dontTransition
 * keeps the state without publishing. Transition data is read from currentModuleModel, and
 * resetState replaces both machines, which also restarts the firstRound flag.
 */
package game.table

import app.slots.ui.SlotsPresenter.GameEvent
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action
import game.table.ChestGamePresenter.GameState
import kotlin.collections.toCharArray
import game.table.GameRound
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
import app.slots.ui.SlotsPresenter
import app.slots.ui.SpinEndState
import app.slots.ui.SymbolState
import app.slots.ui.WinState
import errorreport.ErrorHandler

/**
 * Adds three moves to a Shuffling state definition: Finish goes to Won with a MultiplierEvent, and
 * Stop and Draw go to Dealing with a CreditEvent. Each is built from eventData of the presenter's
 * round model at the moment of transition.
 */
internal fun StateMachine.GraphBuilder<GameState, Action, GameEvent>.StateDefinitionBuilder<GameState.Shuffling>.configure(
    presenter: ChestGamePresenter
) {
    on<Action.Finish> {
        transitionTo(GameState.Won, GameEvent.MultiplierEvent(presenter.currentModuleModel.eventData()))
    }
    on<Action.Stop> {
        transitionTo(GameState.Dealing, GameEvent.CreditEvent(presenter.currentModuleModel.eventData()))
    }
    on<Action.Draw> {
        transitionTo(GameState.Dealing, GameEvent.CreditEvent(presenter.currentModuleModel.eventData()))
    }

}

class ChestGamePresenter(
    iErrorHandler: ErrorHandler,
    gamesRepository: GamesRepository
) : SlotsPresenter(iErrorHandler, gamesRepository) {

    sealed class GameState {
        object Idle : GameState()
        object Dealing : GameState()
        object Loading : GameState()
        object Paused : GameState()
        object Shuffling : GameState()
        object Bonus : GameState()
        object Won : GameState()
        object Betting : GameState()
        object Ended : GameState()
        object Closed : GameState()
        object Waiting : GameState()
        object Reward : GameState()
    }

    sealed class Action {
        object Deal : Action()
        object Retry : Action()
        object Continue : Action()
        object Replay : Action()
        object Leave : Action()
        object Draw : Action()
        object Cash : Action()
        object Hide : Action()
        object ClaimBonus : Action()
        object Confirm : Action()
        object Show : Action()
        object Reset : Action()
        object Load : Action()
        object Mute : Action()
        object Play : Action()
        object Sound : Action()
        object Begin : Action()
        object Stop : Action()
        object Pause : Action()
        object Finish : Action()
        object Exit : Action()
        class SelectCard(val index: Int) : Action()
        object Skip : Action()
    }

    /**
     * UI commands built from round data; they go out either as transition side effects or directly
     * through stateMutable.
     */
    sealed class Result : GameRoomViewModel.UiCommand {
        class SnapshotResult(val balance: Long, val bet: Long, val level: Int, val bonusMultipliers: Array<Int>, val isSoundOn: Boolean) : Result()
        class MultipliersResult(private val balance: Long, val bet: Long, val level: Int, val bonusMultipliers: Array<Int>) : Result()
        class CountResult(val count: Int) : Result()
    }

    /**
     * Pairs the next state with the optional command that chooseState picks for it.
     */
    private class StateUpdate(val gameState: GameState, var extra: GameRoomViewModel.UiCommand? = null)

    /**
     * Both machines are vars so that resetState can replace them with fresh ones.
     */
    private var stateMachine = createStateMachine()
    private var eventMachine = buildStateMachine()

    /**
     * The cast runs on every read, so a model that is not a GameRound throws ClassCastException
     * here.
     */
    public override val currentModuleModel: GameRound
        get() = super.currentModuleModel as GameRound

    private fun createStateMachine() = StateMachine.create<GameState, Action, GameRoomViewModel.UiCommand> {
        initialState(GameState.Idle)
        // Captured by the handlers below: set only by Draw in Ended while isBonusOnFlag holds, and
        // read by Hide in Bonus. A new machine from resetState starts it at false again.
        var firstRound = false
        state<GameState.Idle> {
            on<Action.Play> {
                // Passes the readiness check, so Play in Idle sets isEnabled2 only when ready and
                // takes the bonus branch of chooseState only when ready in bonus mode.
                val next = chooseState(isReadyToPlay())
                transitionTo(next.gameState, next.extra)
            }
            on<Action.Stop> {
                transitionTo(GameState.Dealing, GameEvent.TimeoutEvent(currentModuleModel.gameCode))
            }
            on<Action.Deal> {
                // Deal and Cash both send Idle to Reward with the same StartDrawEvent, built from
                // the current cards and draw data.
                transitionTo(GameState.Reward, GameEvent.StartDrawEvent(currentModuleModel.cards.toCharArray(), currentModuleModel.isSplit, currentModuleModel.pendingAmount, currentModuleModel.drawIndex, currentModuleModel.isBonusOnFlag))
            }
            on<Action.ClaimBonus> {
                transitionTo(GameState.Bonus, GameEvent.SpinDoneEvent(currentModuleModel.stats))
            }
            on<Action.Cash> {
                transitionTo(GameState.Reward, GameEvent.StartDrawEvent(currentModuleModel.cards.toCharArray(), currentModuleModel.isSplit, currentModuleModel.pendingAmount, currentModuleModel.drawIndex, currentModuleModel.isBonusOnFlag))
            }
            on<Action.Confirm> {
                transitionTo(GameState.Waiting, GameEvent.IdleEvent)
            }
        }
        state<GameState.Waiting> {
            on<Action.Deal> {
                transitionTo(GameState.Bonus, GameEvent.SpinDoneEvent(currentModuleModel.stats))
            }
            on<Action.Stop> {
                transitionTo(GameState.Idle, GameEvent.TimeoutEvent(currentModuleModel.gameCode))
            }
        }
        // Dealing accepts Pause without moving or publishing, and Mute leaves for Ended with no
        // side effect.
        state<GameState.Dealing> {
            on<Action.Deal> {
                transitionTo(GameState.Paused, GameEvent.PlaceBetEvent(currentModuleModel.pendingBet))
            }
            on<Action.ClaimBonus> {
                transitionTo(GameState.Ended, GameEvent.TimeoutEvent(currentModuleModel.gameCode))
            }
            on<Action.Pause> {
                dontTransition()
            }
            on<Action.Continue> {
                transitionTo(GameState.Ended, GameEvent.RepeatEvent(currentModuleModel.isEnabled2))
            }
            on<Action.Mute> {
                transitionTo(GameState.Ended)
            }
        }
        state<GameState.Bonus> {
            on<Action.Leave> {
                transitionTo(GameState.Waiting, GameEvent.IdleEvent)
            }
            on<Action.Confirm> {
                transitionTo(GameState.Waiting, GameEvent.IdleEvent)
            }
            on<Action.Hide> {
                // With firstRound set, Hide re-enters Bonus and publishes a TimeoutEvent;
                // otherwise it is accepted but publishes nothing.
                if (firstRound) {
                    transitionTo(GameState.Bonus, GameEvent.TimeoutEvent(currentModuleModel.gameCode))
                } else {
                    dontTransition()
                }
            }
        }
        state<GameState.Ended> {
            on<Action.Mute> {
                transitionTo(GameState.Shuffling)
            }
            on<Action.SelectCard> {
                // The chosen index travels in CountResult; onBonusChosen is the only sender of
                // SelectCard.
                transitionTo(GameState.Betting, Result.CountResult(it.index))
            }
            on<Action.Draw> {
                if (currentModuleModel.isBonusOnFlag) {
                    firstRound = true
                }
                dontTransition()
            }
            on<Action.Skip> {
                dontTransition()
            }
        }
        state<GameState.Loading> {
            on<Action.Begin> {
                // Begin republishes the bonus snapshot, the same command chooseState builds in
                // bonus mode.
                transitionTo(GameState.Betting, Result.SnapshotResult(currentModuleModel.pendingAmount, currentModuleModel.bonusWin, currentModuleModel.bonusMultiplierId, currentModuleModel.bonusMultipliers.toTypedArray(), currentModuleModel.isRetriggered))
            }
        }
        state<GameState.Betting> {
            on<Action.Show> {
                transitionTo(GameState.Won, GameEvent.ShowOutEvent(currentModuleModel.isBonusRound))
            }
            on<Action.Replay> {
                transitionTo(GameState.Ended, GameEvent.ShowOutEvent())
            }
            on<Action.Load> {
                transitionTo(GameState.Loading, GameEvent.DoneEvent(currentModuleModel.pendingWin))
            }
            on<Action.Leave> {
                transitionTo(GameState.Waiting, GameEvent.IdleEvent)
            }
            on<Action.Continue> {
                transitionTo(GameState.Closed, GameEvent.PlaceBetEvent(currentModuleModel.pendingBet))
            }
        }
        state<GameState.Won> {
            on<Action.Pause> {
                dontTransition()
            }
            on<Action.Continue> {
                transitionTo(GameState.Idle, GameEvent.ShowOutEvent())
            }
            on<Action.Skip> {
                transitionTo(GameState.Shuffling)
            }
            on<Action.Cash> {
                transitionTo(GameState.Shuffling)
            }
            on<Action.Exit> {
                transitionTo(GameState.Betting, GameEvent.ReplayEvent(true))
            }
        }
        state<GameState.Shuffling> {
            on<Action.Show> {
                transitionTo(GameState.Ended, GameEvent.ShowOutEvent())
            }
        }
        state<GameState.Closed> {
            on<Action.Pause> {
                transitionTo(GameState.Bonus, GameEvent.ShowOutEvent())
            }
        }
        // Reward lists no actions, so every later transition is rejected until resetState builds a
        // new machine.
        state<GameState.Reward> {
        }
        state<GameState.Paused> {
            on<Action.Leave> {
                transitionTo(GameState.Closed, GameEvent.ErrorEvent)
            }
        }
        // Every side effect of a valid transition is published to the UI
        onTransition {
            // Invalid transitions, and valid ones without a side effect such as dontTransition or
            // transitionTo without a command, leave stateMutable untouched.
            val validTransition = it as? StateMachine.Transition.Valid ?: return@onTransition
            val sideEffect = validTransition.sideEffect ?: return@onTransition
            stateMutable.value = sideEffect
        }
    }

    private fun isReadyToPlay(): Boolean {
        // Ready means the bonus flag is set and there are no active bets; e.g. activeBets 0 passes
        // and 1 fails.
        return currentModuleModel.isBonusOnFlag && currentModuleModel.activeBets <= 0
    }

    // Picks the state and UI command that follow a play request
    private fun chooseState(isReady: Boolean): StateUpdate {
        // Written before any branch, so it updates even when Ended is chosen.
        currentModuleModel.setEnabled(isReady)
        // Branches are tried in order. Bonus mode while ready gives Betting with a snapshot.
        // Otherwise, 3 or more scatters give Betting with ResetEvent(true), then a bonus round
        // gives Ended with ResetEvent(), and anything else gives Ended with nothing published.
        // E.g. outside bonus mode with 3 scatters, the result is Betting.
        return if (currentModuleModel.isBonusMode && isReady) {
            StateUpdate(GameState.Betting, Result.SnapshotResult(currentModuleModel.pendingAmount, currentModuleModel.bonusWin, currentModuleModel.bonusMultiplierId, currentModuleModel.bonusMultipliers.toTypedArray(), currentModuleModel.isRetriggered))
        } else if (hasMinimumCards()) {
            StateUpdate(GameState.Betting, GameEvent.ResetEvent(true))
        } else if (currentModuleModel.isBonusRound) {
            StateUpdate(GameState.Ended, GameEvent.ResetEvent())
        } else {
            StateUpdate(GameState.Ended)
        }
    }

    private fun hasMinimumCards(): Boolean {
        // Exactly 3 scatters already qualify.
        return currentModuleModel.scatters.size >= 3
    }

    override fun onEnter() {
        super.onEnter()
        // Show moves only Betting to Won or Shuffling to Ended.
        stateMachine.transition(Action.Show)
    }

    override fun onExit() {
        super.onExit()
        // Pause leaves Dealing and Won as they are, but takes Closed into Bonus with a
        // ShowOutEvent.
        stateMachine.transition(Action.Pause)
        eventMachine.transition(ShowState)
    }

    override fun resetState() {
        super.resetState()
        // Replacing the machine returns it to Idle and drops any firstRound setting.
        stateMachine = createStateMachine()
        eventMachine = buildStateMachine()
    }

    override fun onPause() {
        super.onPause()
        // Load acts only in Betting, moving to Loading with the pendingWin that onWinUpdate last
        // stored.
        stateMachine.transition(Action.Load)
        eventMachine.transition(ClearState)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventMachine.transition(SpinEndState)
    }

    override fun onRestore() {
        super.onRestore()
        // Published straight to the UI without touching either machine.
        stateMutable.value = GameEvent.ReplayEvent(currentModuleModel.isRetriggered)
    }

    override fun onStart() {
        super.onStart()
        stateMachine.transition(Action.Begin)
    }

    override fun onStop() {
        super.onStop()
        stateMachine.transition(Action.Finish)
        eventMachine.transition(HideState)
    }

    override fun onSymbolChanged(symbol: Char) {
        super.onSymbolChanged(symbol)
        // This StopEvent is published before the per-code command, so for any code other than 6
        // that command replaces it.
        if (currentModuleModel.isEnabled2) {
            stateMutable.value = GameEvent.StopEvent
        }
        // Symbols arrive as the codes 0 to 6
        when (symbol) {
            '\u0000' -> {
                // Each code publishes its command first and then fires an action; a valid
                // transition with a side effect assigns that side effect last. E.g. code 0 in Idle
                // publishes StopEvent, then Confirm moves to Waiting and IdleEvent replaces it.
                stateMutable.value = GameEvent.StopEvent
                stateMachine.transition(Action.Confirm)
            }
            '\u0001' -> {
                stateMutable.value = GameEvent.BetEvent(currentModuleModel.drawIndex)
                stateMachine.transition(Action.ClaimBonus)
            }
            '\u0002' -> {
                stateMutable.value = GameEvent.WinEvent(currentModuleModel.drawIndex)
                stateMachine.transition(Action.Play)
            }
            '\u0003' -> {
                // The MultipliersResult is sent here directly rather than as a transition's side
                // effect.
                stateMutable.value = Result.MultipliersResult(currentModuleModel.pendingAmount, currentModuleModel.bonusWin, currentModuleModel.bonusMultiplierId, currentModuleModel.bonusMultipliers.toTypedArray())
                stateMachine.transition(Action.Sound)
            }
            '\u0004' -> {
                stateMutable.value = GameEvent.BetEvent(currentModuleModel.drawIndex)
                stateMachine.transition(Action.Deal)
                eventMachine.transition(PendingState)
            }
            '\u0005' -> {
                stateMutable.value = GameEvent.BetEvent(currentModuleModel.drawIndex)
                stateMachine.transition(Action.Cash)
                eventMachine.transition(WinState)
            }
            '\u0006' -> {
                stateMachine.transition(Action.Retry)
            }
        }
    }

    override fun onGameReady() {
        super.onGameReady()
        // Leave takes Bonus and Betting to Waiting, and Paused to Closed with an ErrorEvent.
        stateMachine.transition(Action.Leave)
    }

    fun onBonusChosen(index: Int) {
        // Accepted only in Ended, which then moves to Betting and publishes CountResult(index).
        stateMachine.transition(Action.SelectCard(index))
    }

    override fun onSpinStart() {
        super.onSpinStart()
        eventMachine.transition(FlagState)
    }

    override fun clearPending() {
        super.clearPending()
        // While suspended, Skip is not sent; otherwise it keeps Ended in place or moves Won to
        // Shuffling.
        if (!isSuspended()) {
            stateMachine.transition(Action.Skip)
        }
    }

    override fun onGameChanged(isShown: Boolean) {
        super.onGameChanged(isShown)
        // When shown, Draw is sent only while the bonus flag is off; when hidden, Hide is always
        // sent, and only Bonus handles it.
        if (isShown) {
            if (!currentModuleModel.isBonusOnFlag) {
                stateMachine.transition(Action.Draw)
            }
        } else {
            stateMachine.transition(Action.Hide)
        }
    }

    override fun onWinUpdate(amount: Long) {
        // Stores the amount without calling super; Load in Betting reads it back for DoneEvent.
        currentModuleModel.pendingWin = amount
    }

    override fun suspend() {
        super.suspend()
        // Continue ends Dealing, closes Betting with a PlaceBetEvent, or returns Won to Idle.
        stateMachine.transition(Action.Continue)
    }

    override fun onAutoPlayChanged(isEnabled: Boolean) {
        super.onAutoPlayChanged(isEnabled)
        // Enabling auto play selects NoopState; disabling it selects SymbolState.
        eventMachine.transition(if (isEnabled) NoopState else SymbolState)
    }

    override fun onBonusStart() {
        super.onBonusStart()
        eventMachine.transition(HoldState)
    }

    override fun onBonusEnd() {
        super.onBonusEnd()
        // Mute moves Dealing to Ended and Ended to Shuffling, both without a published command.
        stateMachine.transition(Action.Mute)
    }

    override fun onReelStop() {
        super.onReelStop()
        eventMachine.transition(FrameState)
    }

    override fun onReelStart() {
        super.onReelStart()
        stateMachine.transition(Action.Reset)
    }

    override fun onResume() {
        super.onResume()
        // Replay leaves only Betting, for Ended with a ShowOutEvent.
        stateMachine.transition(Action.Replay)
    }

    override fun onTick() {
        super.onTick()
        // Exit leaves only Won, for Betting with ReplayEvent(true).
        stateMachine.transition(Action.Exit)
    }

    override fun onRefresh() {
        super.onRefresh()
        // Stop is handled in Idle, where it moves to Dealing, and in Waiting (bet ready), where it goes
        // back to Idle for the round's statuses; both send a timeout event (the spin request).
        if (!currentModuleModel.isBonusOnFlag) {
            stateMachine.transition(Action.Stop)
        }
    }
}
