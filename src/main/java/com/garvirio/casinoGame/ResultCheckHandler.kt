package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.RestartingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SettlingState
import kotlin.jvm.internal.Ref
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResultCheckHandler(
    private val flag: Ref.BooleanRef,
    private val presenter: JbgsGamePresenter,
    private val state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<SettlingState>
) : (SettlingState, GameAction.ShowIdleAction) -> a_2.b_2.a_3.a_4<GameState, GameEvent> {
    /**
     * Clears the flag, then branches on hasNextRound to pick between ExitingState and
     * RestartingState.
     */
    override fun invoke(source: SettlingState, action: GameAction.ShowIdleAction): a_2.b_2.a_3.a_4<GameState, GameEvent> =
        with(state) {
            flag.element = false
            // When a next round exists, balance and roundId go out with the move to ExitingState;
            // otherwise no data is sent.
            if (presenter.currentModuleModel.hasNextRound) {
                source.c(
                    ExitingState,
                    GameEvent.BalanceEvent(
                        balance = presenter.currentModuleModel.balance,
                        roundId = presenter.currentModuleModel.roundId
                    )
                )
            } else {
                source.c(RestartingState, GameEvent.ExitEvent)
            }
        }
}
