/*
 * Registers the Waiting state's handlers as a stateless singleton. Retry returns to Betting with
 * no side effect, and Begin stays in Waiting while emitting Refresh.
 */
package game.table

import command.GameCommands
import command.UiCommands
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

internal object ErrorStateSetup :
    (StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Waiting>) -> Unit {
    override fun invoke(state: StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Waiting>) {
        state.on(StateMachine.Matcher.any(Action2.Retry::class.java)) {
            with(state) {
                transitionTo(
                    GameState.Betting
                )
            }
        }
        // Re-entering Waiting on each Begin lets Refresh be sent any number of times without a
        // change of state, whereas the Retry above sends no command at all.
        state.on(StateMachine.Matcher.any(Action2.Begin::class.java)) {
            with(state) {
                transitionTo(
                    GameState.Waiting,
                    GameCommands.Command.Refresh
                )
            }
        }
    }
}
