package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

/**
 * Binds transition handlers for ExitingState.
 */
internal class MenuStateBinder(
    private val presenter: JbgsGamePresenter
) : (a_2.c_2<GameState, GameAction, GameEvent>.a_3<ExitingState>) -> Unit {

    /**
     * Binds four actions for ExitingState; only the result and payout actions leave it.
     */
    override fun invoke(state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<ExitingState>) {
        // The deal and end actions keep the state at ExitingState.
        state.b(a_2.d_2.c.a(GameAction.ShowDealAction::class.java), MenuLoadHandler(state, presenter))
        state.b(a_2.d_2.c.a(GameAction.ShowResultAction::class.java), MenuSkipHandler(state))
        state.b(a_2.d_2.c.a(GameAction.ShowPayoutAction::class.java), MenuFinishHandler(state))
        state.b(a_2.d_2.c.a(GameAction.ShowEndAction::class.java), MenuExitHandler(state))
    }
}
