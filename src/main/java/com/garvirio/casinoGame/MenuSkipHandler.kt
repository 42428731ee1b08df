package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.FinishedState
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

internal class MenuSkipHandler(
    private val state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<ExitingState>
) : (ExitingState, GameAction.ShowResultAction) -> a_2.b_2.a_3.a_4<GameState, GameEvent> {
    /**
     * Moves from ExitingState to FinishedState with PauseEvent; carries no model data.
     */
    override fun invoke(source: ExitingState, action: GameAction.ShowResultAction): a_2.b_2.a_3.a_4<GameState, GameEvent> =
        with(state) {
            source.c(FinishedState, GameEvent.PauseEvent)
        }
}
