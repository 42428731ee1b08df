package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.BettingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SettlingState
import kotlin.jvm.internal.Ref
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResultDismissHandler(
    private val flag: Ref.BooleanRef,
    private val state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<SettlingState>
) : (SettlingState, GameAction.ShowTimerAction) -> a_2.b_2.a_3.a_4<GameState, GameEvent> {
    /**
     * Clears the shared flag and returns to BettingState with NoopEvent; the action's content is
     * not read.
     */
    override fun invoke(source: SettlingState, action: GameAction.ShowTimerAction): a_2.b_2.a_3.a_4<GameState, GameEvent> =
        with(state) {
            // Reset before building the transition, matching the other handlers that clear it.
            flag.element = false
            source.c(BettingState, GameEvent.NoopEvent)
        }
}
