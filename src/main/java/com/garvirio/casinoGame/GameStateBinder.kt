package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.RevealingState as ReelSpinState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.SettlingState
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import app.slots.ui.SlotsPresenter.GameEvent

/**
 * Binds transition handlers for ReelSpinState.
 */
internal class GameStateBinder(
    private val flag: Ref.BooleanRef,
    private val presenter: JbgsGamePresenter
) : (StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<ReelSpinState>) -> Unit {

    /**
     * Each b call registers a handler for one action type while in ReelSpinState; the block
     * returns the target state and the event to emit.
     */
    override fun invoke(state: StateMachine.GraphBuilder<GameState, GameAction, GameEvent>.StateDefinitionBuilder<ReelSpinState>) {
        with(state) {
            on(StateMachine.Matcher.any(GameAction.ResetViewAction::class.java)) {
                // Cleared before the transition is built so the shared flag is already false when
                // the event is handled.
                flag.element = false
                // Stays in ReelSpinState and reports the current stake, bet, lines, count and
                // balance read from currentModuleModel at this moment.
                transitionTo(
                    ReelSpinState,
                    GameEvent.AuthEvent(
                        stake = presenter.currentModuleModel.stake,
                        bet = presenter.currentModuleModel.bet,
                        winLineCount = presenter.currentModuleModel.lines,
                        spinCount = presenter.currentModuleModel.count,
                        balance = presenter.currentModuleModel.balance
                    )
                )
            }

            on(StateMachine.Matcher.any(GameAction.ShowAutoPlayAction::class.java)) {
                // Bet limits are evaluated against the current stake, so both flags can be false
                // only if the stake is at both the minimum and the maximum.
                transitionTo(
                    ReelSpinState,
                    GameEvent.BetEvent(
                        canDecreaseBet = !presenter.minStakeReached(presenter.currentModuleModel.stake),
                        canIncreaseBet = !presenter.maxStakeReached(presenter.currentModuleModel.stake),
                        nextStake = presenter.nextStakeBackward(presenter.currentModuleModel.stake),
                        previousStake = presenter.nextStakeForward(presenter.currentModuleModel.stake)
                    )
                )
            }

            // This action leaves ReelSpinState for SettlingState.
            on(StateMachine.Matcher.any(GameAction.ShowEndAction::class.java)) {
                transitionTo(SettlingState, GameEvent.ErrorEvent)
            }
        }
    }
}
