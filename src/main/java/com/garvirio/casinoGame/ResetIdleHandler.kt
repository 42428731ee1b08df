/*
 * Handles ShowPayoutAction in PausedState. It zeroes the counter passed in and moves to
 * SummaryState, emitting StartEvent in a bonus round and HideEvent otherwise.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.PausedState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SummaryState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResetIdleHandler(
    private val counter: Ref.IntRef,
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<PausedState>,
    private val presenter: JbgsGamePresenter
) : (PausedState, GameAction.ShowPayoutAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: PausedState, action: GameAction.ShowPayoutAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            counter.element = 0
            // Only the event depends on isBonusRound; the target is SummaryState either way.
            // MenuFinishHandler reaches SummaryState with StartEvent whether or not a bonus round
            // is on.
            source.transitionTo(
                SummaryState,
                if (presenter.currentModuleModel.isBonusRound) {
                    GameEvent.StartEvent
                } else {
                    GameEvent.HideEvent
                }
            )
        }
}
