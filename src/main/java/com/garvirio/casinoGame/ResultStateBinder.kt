/*
 * Registers SettlingState's four action handlers, giving each the presenter or flag it needs. The
 * error action defers to the presenter's resolveGameState for both target and event, and the timer
 * action goes to BettingState. The collect action goes to PausedState, and the idle action goes to
 * ExitingState or RestartingState depending on a pending win.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SettlingState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

/**
 * Binds transition handlers for SettlingState.
 */
internal class ResultStateBinder(
    private val presenter: JbgsGamePresenter,
    private val flag: Ref.BooleanRef
) : (StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<SettlingState>) -> Unit {

    override fun invoke(state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<SettlingState>) {
        state.on(StateMachine.Matcher.any(GameAction.ShowErrorAction::class.java), ResultRouteHandler(presenter, state))
        state.on(StateMachine.Matcher.any(GameAction.ShowTimerAction::class.java), ResultDismissHandler(flag, state))
        state.on(StateMachine.Matcher.any(GameAction.ShowCollectAction::class.java), ResultStartHandler(flag, state, presenter))
        state.on(StateMachine.Matcher.any(GameAction.ShowIdleAction::class.java), ResultCheckHandler(flag, presenter, state))
    }
}
