/*
 * Adds one transition: ShowHelpAction moves the scope to StartingState with no side-effect event.
 */
package com.garvirio.casinoGame

import statemachine.StateDsl

object ResultStateConfigurer {

    fun configure(state: StateDsl.Builder.StateScope) {
        state.on<JbgsGamePresenter.GameAction.ShowHelpAction> {
            state.transitionTo(
                this,
                JbgsGamePresenter.GameState.StartingState
            )
        }
    }

}
