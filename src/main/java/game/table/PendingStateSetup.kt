/*
 * Registers the Betting state's handlers, and each one reads the presenter's state at the moment
 * its action fires. Exit ends the game with a local Leave command that carries the balance. Stop
 * and Draw both move to Active with a Timeout that carries the bet sum.
 */
package game.table

import command.GameCommands
import command.UiCommands
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

internal class PendingStateSetup(
    private val presenter: ChestGamePresenter
) : (StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Betting>) -> Unit {
    override fun invoke(state: StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Betting>) {
        // Leave is a ChestGamePresenter.LocalCommand rather than a GameCommands.Command, yet it
        // travels through the same side-effect slot as the other commands.
        state.on(StateMachine.Matcher.any(Action2.Exit::class.java)) {
            with(state) {
                transitionTo(
                    GameState.Ended,
                    ChestGamePresenter.LocalCommand.Leave(presenter.getState().getBalance())
                )
            }
        }
        state.on(StateMachine.Matcher.any(Action2.Stop::class.java)) {
            with(state) {
                transitionTo(
                    GameState.Active,
                    GameCommands.Command.Timeout(presenter.getState().getBetSum())
                )
            }
        }
        // Draw repeats the Stop handler exactly, so changing only one of them makes the two
        // actions behave differently.
        state.on(StateMachine.Matcher.any(Action2.Draw::class.java)) {
            with(state) {
                transitionTo(
                    GameState.Active,
                    GameCommands.Command.Timeout(presenter.getState().getBetSum())
                )
            }
        }
    }
}
