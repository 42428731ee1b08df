/*
 * Generic builder that registers six action handlers on the definition of any GameState subtype.
 * Each action is delegated to its own handler object, built with the same state builder and, for
 * every action except Confirm, the presenter.
 */
package game.table

import command.UiCommands
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

internal class StateConfigurer<S : GameState>(
    private val presenter: ChestGamePresenter
) : (StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<S>) -> Unit {
    override fun invoke(state: StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<S>) {
        // ConfirmHandler receives only the state builder, so unlike the other five handlers it is
        // not given the presenter.
        state.on(StateMachine.Matcher.any(Action2.Confirm::class.java), ConfirmHandler(state))
        state.on(StateMachine.Matcher.any(Action2.Play::class.java), PlayHandler(presenter, state))
        state.on(StateMachine.Matcher.any(Action2.Deal::class.java), DealHandler(state, presenter))
        state.on(StateMachine.Matcher.any(Action2.Cash::class.java), CashHandler(state, presenter))
        state.on(StateMachine.Matcher.any(Action2.ClaimBonus::class.java), ClaimBonusHandler(state, presenter))
        state.on(StateMachine.Matcher.any(Action2.Stop::class.java), StopHandler(state, presenter))
    }
}
