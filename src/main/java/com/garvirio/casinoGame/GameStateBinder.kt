package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.RevealingState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import statemachine.StateDsl
import app.slots.ui.SlotsPresenter.GameEvent

/**
 * Binds transition handlers for RevealingState.
 */
internal class GameStateBinder(
    private val flag: Ref.BooleanRef,
    private val presenter: JbgsGamePresenter
) : (StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<RevealingState>) -> Unit {

    /**
     * The state's three actions go to its ReelSpin handlers: the first reset reports the spin
     * result, the auto-play action the free spins (or the collect), the end action the balance.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<RevealingState>) {
        val scope = StateDsl.Builder.StateScope(state as StateMachine.GraphBuilder<Any, Any, Any>.StateDefinitionBuilder<Any>)
        scope.on<GameAction.ResetViewAction>(ReelSpinOnceTransitionHandler(flag, scope, presenter)::transition)
        scope.on<GameAction.ShowAutoPlayAction>(ReelSpinBetTransitionHandler(presenter, scope)::transition)
        scope.on<GameAction.ShowEndAction>(ReelSpinResultTransitionHandler(scope, presenter)::transition)
    }
}
