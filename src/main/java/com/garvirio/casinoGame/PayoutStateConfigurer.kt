/*
 * Configures two exits from a state scope. ShowTimerAction returns to BettingState with no side
 * effect, and ShowFinishAction goes to StartingState carrying RefreshEvent.
 */
package com.garvirio.casinoGame

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl

object PayoutStateConfigurer {

    fun configure(state: StateDsl.Builder.StateScope) {
        state.on<JbgsGamePresenter.GameAction.ShowTimerAction> {
            state.transitionTo(
                this,
                JbgsGamePresenter.GameState.BettingState
            )
        }

        state.on<JbgsGamePresenter.GameAction.ShowFinishAction> {
            state.transitionTo(
                this,
                JbgsGamePresenter.GameState.StartingState,
                SlotsPresenter.GameEvent.RefreshEvent
            )
        }
    }

}
