package game.table

import command.GameCommands
import command.UiCommands
import o7.a_2
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

/**
 * Setup for the Waiting state: Retry returns to Betting with no command, and Begin stays in
 * Waiting.
 */
internal object ErrorStateSetup :
    (a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Waiting>) -> Unit {
    override fun invoke(state: a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Waiting>) {
        state.b(a_2.d_2.a(Action2.Retry::class.java)) {
            with(state) {
                c(
                    GameState.Betting
                )
            }
        }
        // Begin keeps the state as Waiting and emits Refresh.
        state.b(a_2.d_2.a(Action2.Begin::class.java)) {
            with(state) {
                c(
                    GameState.Waiting,
                    GameCommands.Command.Refresh
                )
            }
        }
    }
}
