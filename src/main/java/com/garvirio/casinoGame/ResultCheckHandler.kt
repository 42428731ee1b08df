/*
 * Handles ShowIdleAction in SettlingState by clearing the shared flag and then branching on the
 * model's pendingWin. With a pending win it moves to ExitingState and emits a BalanceEvent
 * carrying autoStart and amount. Otherwise it moves to RestartingState with ExitEvent and reports
 * no amounts.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.RestartingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SettlingState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResultCheckHandler(
    private val flag: Ref.BooleanRef,
    private val presenter: JbgsGamePresenter,
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<SettlingState>
) : (SettlingState, GameAction.ShowIdleAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: SettlingState, action: GameAction.ShowIdleAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            // The flag is cleared on both branches, because this runs before the pendingWin check.
            flag.element = false
            if (presenter.currentModuleModel.pendingWin) {
                source.transitionTo(
                    ExitingState,
                    GameEvent.BalanceEvent(
                        presenter.currentModuleModel.autoStart,
                        presenter.currentModuleModel.amount
                    )
                )
            } else {
                // With no pending win the event carries no model data, so nothing else from the
                // model is read on this path.
                source.transitionTo(RestartingState, GameEvent.ExitEvent)
            }
        }
}
