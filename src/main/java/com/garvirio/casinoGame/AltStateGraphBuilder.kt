/*
 * Registers the transitions that leave or restart RestartingState in a Tinder state machine, where
 * GameAction values are the events and GameEvent values the side effects. Because the class
 * implements the state-definition function type, invoke simply hands the builder to
 * configureAltStates, whose handlers read presenter.currentModuleModel at the moment an action is
 * handled.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.DealingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.FinishedState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.RestartingState
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent
import app.slots.ui.SlotsPresenter.GameEvent.PauseEvent
import app.slots.ui.SlotsPresenter.GameEvent.RangeEvent
import app.slots.ui.SlotsPresenter.GameEvent.RefreshEvent

class AltStateGraphBuilder(
    private val presenter: JbgsGamePresenter
) : (StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<RestartingState>) -> Unit {

    override fun invoke(builder: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<RestartingState>) {
        configureAltStates(builder)
    }

    private fun configureAltStates(builder: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<RestartingState>) {
        // Marks a bonus as pending on the shared model before moving to DealingState; the
        // RangeEvent carries the free-spin count and amount read at that same moment.
        builder.on<GameAction.ShowBalanceAction> {
            presenter.currentModuleModel.bonusPending = true
            // with(builder) brings the builder's member extension transitionTo into scope for the
            // handler's receiver state, reached here as this@on.
            with(builder) { this@on.transitionTo(
                DealingState,
                RangeEvent(
                    presenter.currentModuleModel.getFreeSpins(),
                    presenter.currentModuleModel.amount
                )
            ) }
        }

        builder.on<GameAction.ShowResultAction> {
            with(builder) { this@on.transitionTo( FinishedState, PauseEvent) }
        }

        builder.on<GameAction.ShowFinishAction> {
            with(builder) { this@on.transitionTo( RestartingState, RefreshEvent) }
        }
    }
}
