package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SettlingState
import kotlin.jvm.internal.Ref
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

/**
 * Binds transition handlers for SettlingState.
 */
internal class ResultStateBinder(
    private val presenter: JbgsGamePresenter,
    private val flag: Ref.BooleanRef
) : (a_2.c_2<GameState, GameAction, GameEvent>.a_3<SettlingState>) -> Unit {

    /**
     * Registers one handler per action for SettlingState; each handler closes over this state
     * scope so it can build its transition result.
     */
    override fun invoke(state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<SettlingState>) {
        // The target state here is computed by the presenter rather than being fixed.
        state.b(a_2.d_2.c.a(GameAction.ShowErrorAction::class.java), ResultRouteHandler(presenter, state))
        // Three of these handlers share the same flag reference as the other binders, so a reset
        // made in one is seen by all.
        state.b(a_2.d_2.c.a(GameAction.ShowTimerAction::class.java), ResultDismissHandler(flag, state))
        state.b(a_2.d_2.c.a(GameAction.ShowCollectAction::class.java), ResultStartHandler(flag, state, presenter))
        state.b(a_2.d_2.c.a(GameAction.ShowIdleAction::class.java), ResultCheckHandler(flag, presenter, state))
    }
}
