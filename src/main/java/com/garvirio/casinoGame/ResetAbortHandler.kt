package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.FinishedState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.PausedState
import kotlin.jvm.internal.Ref
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResetAbortHandler(
    private val counter: Ref.IntRef,
    private val state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<PausedState>
) : (PausedState, GameAction.ShowMenuAction) -> a_2.b_2.a_3.a_4<GameState, GameEvent> {
    /**
     * Rewinds the counter and moves to FinishedState with SpinEvent, regardless of the round data.
     */
    override fun invoke(source: PausedState, action: GameAction.ShowMenuAction): a_2.b_2.a_3.a_4<GameState, GameEvent> =
        with(state) {
            counter.element = 0
            source.c(FinishedState, GameEvent.SpinEvent)
        }
}
