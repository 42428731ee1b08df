package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.PausedState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SummaryState
import kotlin.jvm.internal.Ref
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResetIdleHandler(
    private val counter: Ref.IntRef,
    private val state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<PausedState>,
    private val presenter: JbgsGamePresenter
) : (PausedState, GameAction.ShowPayoutAction) -> a_2.b_2.a_3.a_4<GameState, GameEvent> {
    /**
     * Rewinds the shared counter, then enters SummaryState; the event depends on whether this is
     * the last round.
     */
    override fun invoke(source: PausedState, action: GameAction.ShowPayoutAction): a_2.b_2.a_3.a_4<GameState, GameEvent> =
        with(state) {
            counter.element = 0
            source.c(
                SummaryState,
                if (presenter.currentModuleModel.isLastRound) {
                    // Last round gives StartEvent; any other round gives HideEvent.
                    GameEvent.StartEvent
                } else {
                    GameEvent.HideEvent
                }
            )
        }
}
