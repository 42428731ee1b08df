/*
 * Handles ShowPayoutAction in ExitingState by moving to SummaryState with StartEvent. The result
 * is fixed: it consults no model field, flag or counter, so the transition is the same on every
 * call.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SummaryState
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class MenuFinishHandler(
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<ExitingState>
) : (ExitingState, GameAction.ShowPayoutAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: ExitingState, action: GameAction.ShowPayoutAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            source.transitionTo(SummaryState, GameEvent.StartEvent)
        }
}
