/*
 * Handles ShowMenuAction in PausedState by zeroing the counter passed in and moving to
 * FinishedState with SpinEvent. The counter is zeroed before the transition value is built, so
 * anything sharing it sees 0 as soon as this handler runs.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.FinishedState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.PausedState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResetAbortHandler(
    private val counter: Ref.IntRef,
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<PausedState>
) : (PausedState, GameAction.ShowMenuAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: PausedState, action: GameAction.ShowMenuAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            counter.element = 0
            source.transitionTo(FinishedState, GameEvent.SpinEvent)
        }
}
