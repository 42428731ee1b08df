package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.WaitingState
import kotlin.jvm.internal.Ref
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent

/**
 * Binds transition handlers for WaitingState.
 */
internal class LoopStateBinder(
    private val flag: Ref.BooleanRef,
    private val presenter: JbgsGamePresenter
) : (a_2.c_2<GameState, GameAction, GameEvent>.a_3<WaitingState>) -> Unit {

    /**
     * The counter is created per invoke, so it is shared only by handlers of this one binding and
     * starts at 0.
     */
    override fun invoke(state: a_2.c_2<GameState, GameAction, GameEvent>.a_3<WaitingState>) {
        val counter = Ref.IntRef()

        // Begin and item handlers share the counter: begin resets it, item advances it.
        state.b(a_2.d_2.c.a(GameAction.ShowCollectAction::class.java), LoopBeginHandler(flag, counter, state, presenter))
        state.b(a_2.d_2.c.a(GameAction.ShowSoundAction::class.java), LoopPanelHandler(state, presenter))
        state.b(a_2.d_2.c.a(GameAction.ShowWaitAction::class.java), LoopItemHandler(counter, state, presenter))
        // The end action stays in WaitingState and only emits ShowEvent.
        state.b(a_2.d_2.c.a(GameAction.ShowEndAction::class.java), LoopCloseHandler(state))
    }
}
