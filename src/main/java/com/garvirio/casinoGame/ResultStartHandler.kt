/*
 * Handles ShowCollectAction in SettlingState by clearing the shared flag and moving to
 * PausedState, reporting the round's win lines. It builds the event field for field the way
 * LoopBeginHandler does, but this path leaves SettlingState and resets no counter.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.PausedState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SettlingState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class ResultStartHandler(
    private val flag: Ref.BooleanRef,
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<SettlingState>,
    private val presenter: JbgsGamePresenter
) : (SettlingState, GameAction.ShowCollectAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: SettlingState, action: GameAction.ShowCollectAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            flag.element = false
            // The counts become booleans: freeSpinsPlayed 0 gives false and any positive value
            // true, and lineCount works the same way. isRoundSettled is asked of the presenter at
            // this moment and sent alongside the model's own roundFinished.
            source.transitionTo(
                PausedState,
                GameEvent.WinLinesEvent(
                    presenter.currentModuleModel.freeSpinsPlayed > 0,
                    presenter.currentModuleModel.lineCount > 0,
                    presenter.currentModuleModel.autoStart,
                    presenter.currentModuleModel.isBonusRound,
                    presenter.currentModuleModel.amount,
                    presenter.currentModuleModel.winDataList.toTypedArray(),
                    presenter.currentModuleModel.bonusWin,
                    presenter.isRoundSettled(),
                    presenter.currentModuleModel.roundFinished
                )
            )
        }
}
