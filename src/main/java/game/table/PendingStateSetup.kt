package game.table

import command.GameCommands
import command.UiCommands
import o7.a_2
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

/**
 * Setup for the Betting state; amounts are read from the presenter's state when the action
 * arrives.
 */
internal class PendingStateSetup(
    private val presenter: ChestGamePresenter
) : (a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Betting>) -> Unit {
    override fun invoke(state: a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Betting>) {
        // Exit ends the game and hands the balance current at that moment to Leave.
        state.b(a_2.d_2.a(Action2.Exit::class.java)) {
            with(state) {
                c(
                    GameState.Ended,
                    ChestGamePresenter.LocalCommand.Leave(presenter.getState().getBalance())
                )
            }
        }
        // Stop and Draw register the same transition: Active with a Timeout for the current bet
        // sum.
        state.b(a_2.d_2.a(Action2.Stop::class.java)) {
            with(state) {
                c(
                    GameState.Active,
                    GameCommands.Command.Timeout(presenter.getState().getBetSum())
                )
            }
        }
        state.b(a_2.d_2.a(Action2.Draw::class.java)) {
            with(state) {
                c(
                    GameState.Active,
                    GameCommands.Command.Timeout(presenter.getState().getBetSum())
                )
            }
        }
    }
}
