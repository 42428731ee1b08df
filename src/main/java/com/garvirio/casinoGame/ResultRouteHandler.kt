package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SettlingState
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResultRouteHandler(
    private val presenter: JbgsGamePresenter,
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<SettlingState>
) : (SettlingState, GameAction.ShowErrorAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    /**
     * Both the target state and the event come from resolveGameState, called with false; the
     * incoming action is ignored.
     */
    override fun invoke(source: SettlingState, action: GameAction.ShowErrorAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            val next = presenter.resolveGameState(false)
            // transitionTo is resolved in the state scope brought in by with, which is why the
            // scope is held as a field.
            source.transitionTo(next.gameState, next.action)
        }
}
