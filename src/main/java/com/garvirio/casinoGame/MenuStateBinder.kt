/*
 * Registers ExitingState's four action handlers. The deal and end actions keep the machine in
 * ExitingState, while the result and payout actions leave it for FinishedState and SummaryState.
 * This binder holds no flag or counter, and only the deal handler reads the presenter.
 */
package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.ExitingState
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

/**
 * Binds transition handlers for ExitingState.
 */
internal class MenuStateBinder(
    private val presenter: JbgsGamePresenter
) : (StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<ExitingState>) -> Unit {

    override fun invoke(state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<ExitingState>) {
        state.on(StateMachine.Matcher.any(GameAction.ShowDealAction::class.java), MenuLoadHandler(state, presenter))
        state.on(StateMachine.Matcher.any(GameAction.ShowResultAction::class.java), MenuSkipHandler(state))
        state.on(StateMachine.Matcher.any(GameAction.ShowPayoutAction::class.java), MenuFinishHandler(state))
        state.on(StateMachine.Matcher.any(GameAction.ShowEndAction::class.java), MenuExitHandler(state))
    }
}
