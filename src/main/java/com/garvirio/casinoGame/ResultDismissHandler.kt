/*
 * Handles ShowTimerAction in SettlingState. It clears the shared flag and moves to BettingState
 * with NoopEvent, reading nothing from the presenter.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.BettingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SettlingState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResultDismissHandler(
    private val flag: Ref.BooleanRef,
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<SettlingState>
) : (SettlingState, GameAction.ShowTimerAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: SettlingState, action: GameAction.ShowTimerAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            // The flag is shared with the other SettlingState handlers that ResultStateBinder
            // binds. Three of them clear it, and only ResultRouteHandler leaves it unchanged.
            flag.element = false
            source.transitionTo(BettingState, GameEvent.NoopEvent)
        }
}
