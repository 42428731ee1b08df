/*
 * Registers WaitingState's four action handlers on the state builder. Each call creates one
 * counter and gives it to both the collect and wait handlers, so the collect action rewinds the
 * position that the wait action advances. The flag is supplied by the caller.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.WaitingState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

/**
 * Binds transition handlers for WaitingState.
 */
internal class LoopStateBinder(
    private val flag: Ref.BooleanRef,
    private val presenter: JbgsGamePresenter
) : (StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<WaitingState>) -> Unit {

    override fun invoke(state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<WaitingState>) {
        // There is one counter per invocation, starting at 0; state definitions built by separate
        // calls do not share it.
        val counter = Ref.IntRef()

        state.on(StateMachine.Matcher.any(GameAction.ShowCollectAction::class.java), LoopBeginHandler(flag, counter, state, presenter))
        state.on(StateMachine.Matcher.any(GameAction.ShowSoundAction::class.java), LoopPanelHandler(state, presenter))
        state.on(StateMachine.Matcher.any(GameAction.ShowWaitAction::class.java), LoopItemHandler(counter, state, presenter))
        state.on(StateMachine.Matcher.any(GameAction.ShowEndAction::class.java), LoopCloseHandler(state))
    }
}
