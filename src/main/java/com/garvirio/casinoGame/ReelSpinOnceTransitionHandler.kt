/*
 * Handles ResetViewAction in RevealingState using a BooleanRef held outside the handler, so its
 * value persists between calls. ReelStopStateConfigurer also takes one, so a flag passed to both
 * can be shared.
 */
package com.garvirio.casinoGame

import app.slots.ui.SlotsPresenter
import kotlin.jvm.internal.Ref
import statemachine.StateDsl

class ReelSpinOnceTransitionHandler(
    private val stopFlag: Ref.BooleanRef,
    private val state: StateDsl.Builder.StateScope,
    private val presenter: JbgsGamePresenter
) {

    fun transition(
        on: JbgsGamePresenter.GameState.RevealingState,
        it: JbgsGamePresenter.GameAction.ResetViewAction
    ): StateDsl.Graph.State.Transition {
        // The spin result is emitted only for the first reset; later resets carry no event
        return if (!stopFlag.element) {
            // The flag is set before the event is built, so the event built here always reports
            // true. If the flag is false on entry, the event carries true and later calls take the
            // else branch.
            stopFlag.element = true
            state.transitionTo(
                on,
                JbgsGamePresenter.GameState.RevealingState,
                SlotsPresenter.GameEvent.SpinResultEvent(
                    presenter.currentModuleModel.gameCode,
                    stopFlag.element,
                    presenter.currentModuleModel.isBonusOn,
                    presenter.currentModuleModel.lastWin
                )
            )
        } else {
            // Stays in RevealingState with no side effect.
            state.transitionTo(
                on,
                JbgsGamePresenter.GameState.RevealingState
            )
        }
    }

}
