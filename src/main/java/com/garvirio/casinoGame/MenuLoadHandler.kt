package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

internal class MenuLoadHandler(
    private val state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<ExitingState>,
    private val presenter: JbgsGamePresenter
) : (ExitingState, GameAction.ShowDealAction) -> a_2.b_2.a_3.a_4<GameState, GameEvent> {
    /**
     * Stays in ExitingState and sends the current balance and roundId read when the deal action
     * arrives.
     */
    override fun invoke(source: ExitingState, action: GameAction.ShowDealAction): a_2.b_2.a_3.a_4<GameState, GameEvent> =
        with(state) {
            source.c(
                ExitingState,
                GameEvent.ToggleEvent(
                    balance = presenter.currentModuleModel.balance,
                    roundId = presenter.currentModuleModel.roundId
                )
            )
        }
}
