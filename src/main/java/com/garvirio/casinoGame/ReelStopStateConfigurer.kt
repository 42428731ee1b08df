/*
 * Configures a state scope around a stop flag. ShowRevealAction moves to RevealingState with a
 * SpinResultEvent that snapshots the flag and module fields. ResetViewAction sets the flag and
 * moves to DealingState without an event.
 */
package com.garvirio.casinoGame

import app.slots.ui.SlotsPresenter
import kotlin.jvm.internal.Ref
import statemachine.StateDsl

class ReelStopStateConfigurer(
    private val presenter: JbgsGamePresenter,
    private val stopFlag: Ref.BooleanRef
) {

    fun configure(state: StateDsl.Builder.StateScope) {
        state.on<JbgsGamePresenter.GameAction.ShowRevealAction> {
            state.transitionTo(
                this,
                JbgsGamePresenter.GameState.RevealingState,
                SlotsPresenter.GameEvent.SpinResultEvent(
                    presenter.currentModuleModel.gameCode,
                    stopFlag.element,
                    presenter.currentModuleModel.isBonusOn,
                    presenter.currentModuleModel.lastWin
                )
            )
        }

        state.on<JbgsGamePresenter.GameAction.ResetViewAction> {
            // After this, any SpinResultEvent built from the same reference reports true.
            stopFlag.element = true
            state.transitionTo(
                this,
                JbgsGamePresenter.GameState.DealingState
            )
        }
    }

}
