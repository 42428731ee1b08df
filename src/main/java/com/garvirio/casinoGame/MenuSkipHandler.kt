/*
 * Handles ShowResultAction in ExitingState by moving to FinishedState with PauseEvent.
 * ResetFinishHandler reaches FinishedState with PauseEvent or SpinEvent depending on the bonus
 * round, but this path emits PauseEvent on every call.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.FinishedState
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class MenuSkipHandler(
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<ExitingState>
) : (ExitingState, GameAction.ShowResultAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: ExitingState, action: GameAction.ShowResultAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            source.transitionTo(FinishedState, GameEvent.PauseEvent)
        }
}
