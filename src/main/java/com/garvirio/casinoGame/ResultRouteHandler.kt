package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SettlingState
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResultRouteHandler(
    private val presenter: JbgsGamePresenter,
    private val state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<SettlingState>
) : (SettlingState, GameAction.ShowErrorAction) -> a_2.b_2.a_3.a_4<GameState, GameEvent> {
    /**
     * Both the target state and the event come from resolveStateFor, called with false; the
     * incoming action is ignored.
     */
    override fun invoke(source: SettlingState, action: GameAction.ShowErrorAction): a_2.b_2.a_3.a_4<GameState, GameEvent> =
        with(state) {
            val next = JbgsGamePresenter.resolveStateFor(presenter, false)
            // c is resolved in the state scope brought in by with, which is why the scope is held
            // as a field.
            source.c(next.state, next.action)
        }
}
