package game.table

import command.UiCommands
import o7.a_2
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

/**
 * Forwards the side-effect command of a valid transition to the presenter's command stream.
 */
internal class ResultEventHandler(
    private val presenter: ChestGamePresenter
) : (a_2.e_2<GameState, Action2, UiCommands.UiCommand>) -> Unit {
    override fun invoke(it: a_2.e_2<GameState, Action2, UiCommands.UiCommand>) {
        // Results that are not the valid-transition subtype are ignored.
        val valid = it as? a_2.e_2.b_2<GameState, Action2, UiCommands.UiCommand> ?: return
        // A valid transition without a side effect sends nothing.
        val command = valid.c() ?: return
        ChestGamePresenter.getCommands(presenter).n(command)
    }
}
