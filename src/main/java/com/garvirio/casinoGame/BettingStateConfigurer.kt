/*
 * Registers three action handlers on a state scope, each moving to a fixed target state with a
 * side-effect event built from the presenter's current module game code. GameEventListener later
 * posts those events to the presenter's live data for valid transitions.
 */
package com.garvirio.casinoGame

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl

class BettingStateConfigurer(
    private val presenter: JbgsGamePresenter
) {

    fun configure(state: StateDsl.Builder.StateScope) {
        // The game code is read when the action fires, not when configure runs.
        state.on<JbgsGamePresenter.GameAction.ShowWinAction> {
            state.transitionTo(
                this,
                JbgsGamePresenter.GameState.EndedState,
                SlotsPresenter.GameEvent.MultiplierEvent(
                    presenter.currentModuleModel.gameCode
                )
            )
        }

        // ShowMenuAction and ShowBetPanelAction here share target and event, so both reach
        // DealingState the same way.
        state.on<JbgsGamePresenter.GameAction.ShowMenuAction> {
            state.transitionTo(
                this,
                JbgsGamePresenter.GameState.DealingState,
                SlotsPresenter.GameEvent.CreditEvent(
                    presenter.currentModuleModel.gameCode
                )
            )
        }

        state.on<JbgsGamePresenter.GameAction.ShowBetPanelAction> {
            state.transitionTo(
                this,
                JbgsGamePresenter.GameState.DealingState,
                SlotsPresenter.GameEvent.CreditEvent(
                    presenter.currentModuleModel.gameCode
                )
            )
        }
    }

}
