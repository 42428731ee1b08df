/*
 * Steps through the current round's win entries one ShowWaitAction at a time and stays in
 * WaitingState. Each call reports one entry's cash as a ReelEvent until the list is used up, then
 * reports BonusEvent. The position lives in the counter shared with LoopBeginHandler, which resets
 * it.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.WaitingState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

internal class LoopItemHandler(
    private val counter: Ref.IntRef,
    private val state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<WaitingState>,
    private val presenter: JbgsGamePresenter
) : (WaitingState, GameAction.ShowWaitAction) -> StateMachine.Graph.State.TransitionTo<GameState, GameEvent> {
    override fun invoke(source: WaitingState, action: GameAction.ShowWaitAction): StateMachine.Graph.State.TransitionTo<GameState, GameEvent> =
        with(state) {
            // Post-increment gives index the old value and moves the counter on. With two win
            // entries, the calls see 0 and 1 and get ReelEvent. They then see 2, 3 and so on and
            // get BonusEvent, because nothing here caps the counter.
            val index = counter.element++
            source.transitionTo(
                WaitingState,
                if (index < presenter.currentModuleModel.winDataList.size) {
                    GameEvent.ReelEvent(
                        presenter.currentModuleModel.winDataList[index].cash,
                        presenter.currentModuleModel.bonusWin.toLong(),
                        presenter.currentModuleModel.amount,
                        presenter.currentModuleModel.roundFinished,
                        presenter.currentModuleModel.getFreeSpins()
                    )
                } else {
                    GameEvent.BonusEvent(
                        presenter.currentModuleModel.isBonusRound,
                        presenter.currentModuleModel.autoStart,
                        presenter.currentModuleModel.amount,
                        presenter.currentModuleModel.getFreeSpins()
                    )
                }
            )
        }
}
