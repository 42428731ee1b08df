/*
 * Wires six actions on one state scope to handler classes nested in JbgsGamePresenter. Each
 * handler's transition method is passed as a bound reference, so its instance is created once,
 * when configure runs, and serves every matching action afterwards. The choice of target state and
 * side effect lives in those handlers, which hold the scope and, except ResetTransitionHandler,
 * the presenter.
 */
package com.garvirio.casinoGame

import statemachine.StateDsl
import com.garvirio.casinoGame.JbgsGamePresenter.FinishRoundTransitionHandler
import com.garvirio.casinoGame.JbgsGamePresenter.ResetTransitionHandler
import com.garvirio.casinoGame.JbgsGamePresenter.RevealTransitionHandler
import com.garvirio.casinoGame.JbgsGamePresenter.StartRoundTransitionHandler
import com.garvirio.casinoGame.JbgsGamePresenter.DrawTransitionHandler
import com.garvirio.casinoGame.JbgsGamePresenter.TimeoutTransitionHandler

class GameStateConfigurer(
    private val presenter: JbgsGamePresenter
) {

    fun configure(state: StateDsl.Builder.StateScope) {
        state.on<JbgsGamePresenter.GameAction.ShowKeyAction>(
            ResetTransitionHandler(state)::transition
        )

        // This constructor takes presenter first and scope second, the reverse of the handlers
        // below.
        state.on<JbgsGamePresenter.GameAction.ShowErrorAction>(
            StartRoundTransitionHandler(presenter, state)::transition
        )

        state.on<JbgsGamePresenter.GameAction.ShowBetAction>(
            FinishRoundTransitionHandler(state, presenter)::transition
        )

        state.on<JbgsGamePresenter.GameAction.ShowStartAction>(
            DrawTransitionHandler(state, presenter)::transition
        )

        state.on<JbgsGamePresenter.GameAction.ShowRevealAction>(
            RevealTransitionHandler(state, presenter)::transition
        )

        state.on<JbgsGamePresenter.GameAction.ShowMenuAction>(
            TimeoutTransitionHandler(state, presenter)::transition
        )
    }

}
