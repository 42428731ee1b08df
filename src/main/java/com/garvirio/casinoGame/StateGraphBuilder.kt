/*
 * Registers the transitions out of PausedState for a Tinder state machine in which GameAction
 * values are events and GameEvent values are side effects. Each invoke runs configureStates, which
 * creates one popupShown counter that every handler closes over, so that counter is shared across
 * actions for as long as the state definition lives. Wait actions walk the model's winDataList
 * through this counter, emitting a ReelEvent per entry and then BonusEvent. Payout, menu, idle and
 * balance actions reset the counter, and every side-effect value is read from
 * presenter.currentModuleModel when its action is handled.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.DealingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.FinishedState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.PausedState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.RestartingState
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent
import app.slots.ui.SlotsPresenter.GameEvent.AutoPlayEvent
import app.slots.ui.SlotsPresenter.GameEvent.BalanceEvent
import app.slots.ui.SlotsPresenter.GameEvent.BonusEvent
import app.slots.ui.SlotsPresenter.GameEvent.ExitEvent
import app.slots.ui.SlotsPresenter.GameEvent.PauseEvent
import app.slots.ui.SlotsPresenter.GameEvent.RangeEvent
import app.slots.ui.SlotsPresenter.GameEvent.ReelEvent
import app.slots.ui.SlotsPresenter.GameEvent.RefreshEvent
import app.slots.ui.SlotsPresenter.GameEvent.ShowEvent

/**
 * Builder class for state graph configuration
 */
class StateGraphBuilder(
    private val presenter: JbgsGamePresenter
) : (StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<PausedState>) -> Unit {

    override fun invoke(builder: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<PausedState>) {
        configureStates(builder)
    }

    private fun configureStates(builder: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<PausedState>) {
        // index of the next payout to show
        var popupShown = 0

        builder.on<GameAction.ShowPayoutAction> {
            popupShown = 0
            with(builder) { this@on.transitionTo( PausedState, RefreshEvent) }
        }

        builder.on<GameAction.ShowResultAction> {
            // Advancing here means a later wait skips one entry: starting from 0, a result
            // followed by a wait shows winDataList[1].
            ++popupShown
            with(builder) { this@on.transitionTo( FinishedState, PauseEvent) }
        }

        builder.on<GameAction.ShowMenuAction> {
            popupShown = 0
            with(builder) { this@on.transitionTo( RestartingState, ExitEvent) }
        }

        // Stays paused; a finished round yields no side effect (null), otherwise an AutoPlayEvent
        // carrying the current autoStart flag.
        builder.on<GameAction.HideBetPanelAction> {
            with(builder) { this@on.transitionTo(
                PausedState,
                if (presenter.currentModuleModel.roundFinished) null else AutoPlayEvent(presenter.currentModuleModel.autoStart)
            ) }
        }

        builder.on<GameAction.ShowWaitAction> {
            // Post-increment: index gets the old count and the counter moves on. With two win
            // entries and a counter of 0, successive waits give a ReelEvent for entry 0, then
            // entry 1, then a BonusEvent for index 2 and for every later wait until a reset.
            val index = popupShown++
            with(builder) { this@on.transitionTo(
                PausedState,
                if (index < presenter.currentModuleModel.winDataList.size) {
                    ReelEvent(
                        presenter.currentModuleModel.winDataList[index].cash,
                        presenter.currentModuleModel.bonusWin.toLong(),
                        presenter.currentModuleModel.amount,
                        presenter.currentModuleModel.roundFinished,
                        presenter.currentModuleModel.getFreeSpins()
                    )
                } else {
                    BonusEvent(
                        presenter.currentModuleModel.isBonusRound,
                        presenter.currentModuleModel.autoStart,
                        presenter.currentModuleModel.amount,
                        presenter.currentModuleModel.getFreeSpins()
                    )
                }
            ) }
        }

        builder.on<GameAction.ShowIdleAction> {
            popupShown = 0
            // A pending win routes to ExitingState with a BalanceEvent; otherwise the machine goes
            // to RestartingState with ExitEvent, as the menu action does.
            if (presenter.currentModuleModel.pendingWin) {
                with(builder) { this@on.transitionTo(
                    ExitingState,
                    BalanceEvent(
                        presenter.currentModuleModel.autoStart,
                        presenter.currentModuleModel.amount
                    )
                ) }
            } else {
                with(builder) { this@on.transitionTo( RestartingState, ExitEvent) }
            }
        }

        builder.on<GameAction.ShowBalanceAction> {
            // bonusPending is set before pendingWin is checked, so it is set whichever branch runs
            // below.
            presenter.currentModuleModel.bonusPending = true
            popupShown = 0
            if (presenter.currentModuleModel.pendingWin) {
                with(builder) { this@on.transitionTo(
                    ExitingState,
                    BalanceEvent(
                        presenter.currentModuleModel.autoStart,
                        presenter.currentModuleModel.amount
                    )
                ) }
            } else {
                // Without a pending win this matches the RestartingState definition's balance
                // handler: DealingState with a RangeEvent of free spins and amount.
                with(builder) { this@on.transitionTo(
                    DealingState,
                    RangeEvent(
                        presenter.currentModuleModel.getFreeSpins(),
                        presenter.currentModuleModel.amount
                    )
                ) }
            }
        }

        builder.on<GameAction.ShowFinishAction> {
            // Unlike ShowPayoutAction, this refresh leaves popupShown unchanged, so a later wait
            // continues from the current entry.
            with(builder) { this@on.transitionTo( PausedState, RefreshEvent) }
        }

        builder.on<GameAction.ShowEndAction> {
            // Stays paused and emits ShowEvent without touching the counter.
            with(builder) { this@on.transitionTo( PausedState, ShowEvent) }
        }
    }
}
