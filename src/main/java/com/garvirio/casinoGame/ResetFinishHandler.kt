/*
 * Handles ShowResultAction in PausedState. It zeroes the counter passed in and always moves to
 * FinishedState, choosing the event from the model's isBonusRound.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.FinishedState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.PausedState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResetFinishHandler(
    private val counter: Ref.IntRef,
    private val presenter: JbgsGamePresenter,
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<PausedState>
) : (PausedState, GameAction.ShowResultAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: PausedState, action: GameAction.ShowResultAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            // The counter is reset on both branches, because this runs before the bonus check.
            counter.element = 0
            // During a bonus round the event is PauseEvent, otherwise it is SpinEvent; the target
            // state is the same either way.
            if (presenter.currentModuleModel.isBonusRound) {
                source.transitionTo(FinishedState, GameEvent.PauseEvent)
            } else {
                source.transitionTo(FinishedState, GameEvent.SpinEvent)
            }
        }
}
