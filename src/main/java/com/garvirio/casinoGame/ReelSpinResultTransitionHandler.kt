/*
 * On ShowEndAction, stays in RevealingState and emits FinishEvent with the module's amount, read
 * at the moment the action is handled.
 */
package com.garvirio.casinoGame

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl

class ReelSpinResultTransitionHandler(
    private val state: StateDsl.Builder.StateScope,
    private val presenter: JbgsGamePresenter
) {

    fun transition(
        on: JbgsGamePresenter.GameState.RevealingState,
        it: JbgsGamePresenter.GameAction.ShowEndAction
    ): StateDsl.Graph.State.Transition {
        return state.transitionTo(
            on,
            JbgsGamePresenter.GameState.RevealingState,
            SlotsPresenter.GameEvent.FinishEvent(
                presenter.currentModuleModel.amount
            )
        )
    }

}
