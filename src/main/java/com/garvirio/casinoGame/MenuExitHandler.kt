package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

internal class MenuExitHandler(
    private val state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<ExitingState>
) : (ExitingState, GameAction.ShowEndAction) -> a_2.b_2.a_3.a_4<GameState, GameEvent> {
    /**
     * Stays in ExitingState and only re-emits ShowEvent.
     */
    override fun invoke(source: ExitingState, action: GameAction.ShowEndAction): a_2.b_2.a_3.a_4<GameState, GameEvent> =
        with(state) {
            source.c(ExitingState, GameEvent.ShowEvent)
        }
}
