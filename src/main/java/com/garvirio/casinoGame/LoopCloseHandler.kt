package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.WaitingState
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

internal class LoopCloseHandler(
    private val state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<WaitingState>
) : (WaitingState, GameAction.ShowEndAction) -> a_2.b_2.a_3.a_4<GameState, GameEvent> {
    /**
     * Ignores the action and stays in WaitingState, emitting ShowEvent.
     */
    override fun invoke(source: WaitingState, action: GameAction.ShowEndAction): a_2.b_2.a_3.a_4<GameState, GameEvent> =
        with(state) {
            source.c(WaitingState, GameEvent.ShowEvent)
        }
}
