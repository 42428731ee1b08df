package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.RestartingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.WaitingState
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

internal class LoopPanelHandler(
    private val state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<WaitingState>,
    private val presenter: JbgsGamePresenter
) : (WaitingState, GameAction.ShowSoundAction) -> a_2.b_2.a_3.a_4<GameState, GameEvent> {
    /**
     * Leaves WaitingState for RestartingState, passing roundId and duration as the count.
     */
    override fun invoke(source: WaitingState, action: GameAction.ShowSoundAction): a_2.b_2.a_3.a_4<GameState, GameEvent> =
        with(state) {
            source.c(
                RestartingState,
                GameEvent.CountEvent(
                    roundId = presenter.currentModuleModel.roundId,
                    count = presenter.currentModuleModel.duration
                )
            )
        }
}
