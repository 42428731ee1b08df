/*
 * Listens to state machine transitions and passes the side effect of each valid transition to n on
 * the object returned by ChestGamePresenter.getCommands.
 */
package game.table

import command.UiCommands
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

internal class ResultEventHandler(
    private val presenter: ChestGamePresenter
) : (StateMachine.Transition<GameState, Action2, UiCommands.UiCommand>) -> Unit {
    override fun invoke(it: StateMachine.Transition<GameState, Action2, UiCommands.UiCommand>) {
        // An invalid transition ends the call here.
        val valid = it as? StateMachine.Transition.Valid<GameState, Action2, UiCommands.UiCommand> ?: return
        // A null side effect, such as the one from Load in Ready, sends nothing.
        val command = valid.sideEffect ?: return
        ChestGamePresenter.getCommands(presenter).n(command)
    }
}
