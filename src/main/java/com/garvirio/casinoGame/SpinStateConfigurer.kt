/*
 * Routes ShowMenuAction and ShowBetPanelAction from a state scope to DealingState. Each carries a
 * TimeoutEvent built from the presenter's game code when the action fires.
 */
package com.garvirio.casinoGame

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl

class SpinStateConfigurer(
    private val presenter: JbgsGamePresenter
) {

    fun configure(state: StateDsl.Builder.StateScope) {
        state.on<JbgsGamePresenter.GameAction.ShowMenuAction> {
            state.transitionTo(
                this,
                JbgsGamePresenter.GameState.DealingState,
                SlotsPresenter.GameEvent.TimeoutEvent(
                    presenter.currentModuleModel.gameCode
                )
            )
        }

        // This duplicates the menu handler, so changing only one of them makes the two actions
        // behave differently.
        state.on<JbgsGamePresenter.GameAction.ShowBetPanelAction> {
            state.transitionTo(
                this,
                JbgsGamePresenter.GameState.DealingState,
                SlotsPresenter.GameEvent.TimeoutEvent(
                    presenter.currentModuleModel.gameCode
                )
            )
        }
    }

}
