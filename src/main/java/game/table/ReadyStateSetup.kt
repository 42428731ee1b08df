/*
 * Registers the Ready state's single handler: Load moves to Waiting with no side effect.
 */
package game.table

import command.UiCommands
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

internal object ReadyStateSetup :
    (StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Ready>) -> Unit {
    override fun invoke(state: StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Ready>) {
        // With no command attached, ResultEventHandler forwards nothing for this transition, and
        // no other action gets a handler in Ready.
        state.on(StateMachine.Matcher.any(Action2.Load::class.java)) {
            with(state) {
                transitionTo(
                    GameState.Waiting
                )
            }
        }
    }
}
