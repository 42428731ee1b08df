/*
 * On ShowTimerAction, moves this state scope to BettingState, carrying NoopEvent as the side
 * effect.
 */
package com.garvirio.casinoGame

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl

object IdleStateConfigurer {

    fun configure(state: StateDsl.Builder.StateScope) {
        state.on<JbgsGamePresenter.GameAction.ShowTimerAction> {
            state.transitionTo(
                this,
                JbgsGamePresenter.GameState.BettingState,
                SlotsPresenter.GameEvent.NoopEvent
            )
        }
    }

}
