/*
 * Handles ShowCollectAction while waiting. It restarts the shared win-entry loop and reports the
 * round's win lines without leaving WaitingState. The flag and counter are shared with the other
 * handlers that LoopStateBinder binds, so the resets here decide where the next ShowWaitAction
 * starts.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.WaitingState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class LoopBeginHandler(
    private val flag: Ref.BooleanRef,
    private val counter: Ref.IntRef,
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<WaitingState>,
    private val presenter: JbgsGamePresenter
) : (WaitingState, GameAction.ShowCollectAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: WaitingState, action: GameAction.ShowCollectAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            flag.element = false
            // Zero makes the next ShowWaitAction report winDataList entry 0. Without this reset a
            // second collect would carry on past the entries already shown and could go straight
            // to BonusEvent.
            counter.element = 0
            // The two counts become booleans: freeSpinsPlayed 3 gives true and 0 gives false, and
            // lineCount works the same way.
            source.transitionTo(
                WaitingState,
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
