package game.table

import command.GameCommands
import command.UiCommands
import o7.a_2
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

/**
 * Setup for the Initial state: Retry moves to Betting and emits Reset.
 */
internal object LoadingStateSetup :
    (a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Initial>) -> Unit {
    override fun invoke(state: a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Initial>) {
        // Retry is the only action registered here, so other actions get no transition from
        // Initial.
        state.b(a_2.d_2.a(Action2.Retry::class.java)) {
            with(state) {
                c(
                    GameState.Betting,
                    GameCommands.Command.Reset
                )
            }
        }
    }
}
