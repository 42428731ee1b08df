/*
 * Handles ShowAutoPlayAction while in RevealingState. Both branches go to SettlingState, and the
 * side effect is chosen from the module's free-spin count.
 */
package com.garvirio.casinoGame

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl

class ReelSpinBetTransitionHandler(
    private val presenter: JbgsGamePresenter,
    private val state: StateDsl.Builder.StateScope
) {

    fun transition(
        on: JbgsGamePresenter.GameState.RevealingState,
        it: JbgsGamePresenter.GameAction.ShowAutoPlayAction
    ): StateDsl.Graph.State.Transition {
        // A count of 1 or more gives FreeSpinEvent. A count of 0 or below gives SymbolEvent, which
        // also carries that count; for example, 0 produces SymbolEvent(gameCode, 0).
        return if (presenter.currentModuleModel.getFreeSpins() > 0) {
            state.transitionTo(
                on,
                JbgsGamePresenter.GameState.SettlingState,
                SlotsPresenter.GameEvent.FreeSpinEvent(
                    presenter.currentModuleModel.gameCode
                )
            )
        } else {
            state.transitionTo(
                on,
                JbgsGamePresenter.GameState.SettlingState,
                SlotsPresenter.GameEvent.SymbolEvent(
                    presenter.currentModuleModel.gameCode,
                    presenter.currentModuleModel.getFreeSpins()
                )
            )
        }
    }

}
