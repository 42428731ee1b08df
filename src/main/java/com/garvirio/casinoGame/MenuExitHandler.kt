/*
 * Handles ShowEndAction in ExitingState by staying there and emitting ShowEvent, the same pattern
 * LoopCloseHandler follows for WaitingState. It reads no presenter data and changes no shared
 * value, so repeated end actions only repeat the event.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class MenuExitHandler(
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<ExitingState>
) : (ExitingState, GameAction.ShowEndAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: ExitingState, action: GameAction.ShowEndAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            source.transitionTo(ExitingState, GameEvent.ShowEvent)
        }
}
