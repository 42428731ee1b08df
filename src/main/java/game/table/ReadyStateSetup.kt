package game.table

import command.UiCommands
import o7.a_2
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

/**
 * Setup for the Ready state: Load moves to Waiting.
 */
internal object ReadyStateSetup :
    (a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Ready>) -> Unit {
    override fun invoke(state: a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Ready>) {
        state.b(a_2.d_2.a(Action2.Load::class.java)) {
            with(state) {
                // No side effect is passed, so this transition changes state and emits no command.
                c(
                    GameState.Waiting
                )
            }
        }
    }
}
