/*
 * Handles ShowSoundAction while waiting by moving to RestartingState. It emits a CountEvent with
 * the amount and free-spin count read from the presenter's model at the moment of the transition.
 * Of the handlers LoopStateBinder binds, this is the only one whose target is not WaitingState.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.RestartingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.WaitingState
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class LoopPanelHandler(
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<WaitingState>,
    private val presenter: JbgsGamePresenter
) : (WaitingState, GameAction.ShowSoundAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: WaitingState, action: GameAction.ShowSoundAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            source.transitionTo(
                RestartingState,
                GameEvent.CountEvent(
                    presenter.currentModuleModel.amount,
                    presenter.currentModuleModel.getFreeSpins()
                )
            )
        }
}
