/*
 * Registers the Initial state's only handler: Retry moves to Betting and emits Reset, and no other
 * action gets a handler here.
 */
package game.table

import command.GameCommands
import command.UiCommands
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

internal object LoadingStateSetup :
    (StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Initial>) -> Unit {
    override fun invoke(state: StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Initial>) {
        // This has the same target and command as DisconnectTransition, but it leaves every
        // started flag untouched.
        state.on(StateMachine.Matcher.any(Action2.Retry::class.java)) {
            with(state) {
                transitionTo(
                    GameState.Betting,
                    GameCommands.Command.Reset
                )
            }
        }
    }
}
