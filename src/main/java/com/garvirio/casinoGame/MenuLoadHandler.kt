/*
 * Handles ShowDealAction in ExitingState without leaving it. It emits a ToggleEvent built from the
 * model's autoStart and amount as they stand when the action arrives. Repeated deal actions each
 * produce a new event and never change the state.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class MenuLoadHandler(
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<ExitingState>,
    private val presenter: JbgsGamePresenter
) : (ExitingState, GameAction.ShowDealAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: ExitingState, action: GameAction.ShowDealAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            source.transitionTo(
                ExitingState,
                GameEvent.ToggleEvent(
                    presenter.currentModuleModel.autoStart,
                    presenter.currentModuleModel.amount
                )
            )
        }
}
