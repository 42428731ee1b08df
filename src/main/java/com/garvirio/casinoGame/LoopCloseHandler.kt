/*
 * Handles ShowEndAction while waiting by staying in WaitingState and emitting ShowEvent. It reads
 * no model data and touches no flag or counter, so the win-entry position is kept.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.WaitingState
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class LoopCloseHandler(
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<WaitingState>
) : (WaitingState, GameAction.ShowEndAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: WaitingState, action: GameAction.ShowEndAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            // The target equals the source state, so only the side effect is produced.
            source.transitionTo(WaitingState, GameEvent.ShowEvent)
        }
}
