/*
 * Registers the Dealing state's handlers and uses the started flag so that repeated Show actions
 * emit the spin result once. Skip moves to Reward with a FreeSpin for the bet sum. Continue stays
 * in Dealing while emitting Finish with the win sum. Every value is read from the presenter's
 * state when its action fires.
 */
package game.table

import command.GameCommands
import command.UiCommands
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

internal class ReconnectStateSetup(
    private val started: Ref.BooleanRef,
    private val presenter: ChestGamePresenter
) : (StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Dealing>) -> Unit {
    override fun invoke(state: StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Dealing>) {
        state.on(StateMachine.Matcher.any(Action2.Show::class.java)) {
            with(state) {
                // Only the first Show in this state emits the spin result
                if (!started.element) {
                    // The flag is set before SpinResult is built, so the SpinResult's second
                    // argument is always true on this branch. Among the shown classes, only
                    // StartTransition and DisconnectTransition set the flag back to false.
                    started.element = true
                    transitionTo(
                        GameState.Dealing,
                        GameCommands.Command.SpinResult(
                            presenter.getState().getBetSum(),
                            started.element,
                            presenter.getState().getBonus(),
                            presenter.getState().getWinSum()
                        )
                    )
                } else {
                    // Every later Show re-enters Dealing with no side effect.
                    transitionTo(
                        GameState.Dealing
                    )
                }
            }
        }
        state.on(StateMachine.Matcher.any(Action2.Skip::class.java)) {
            with(state) {
                transitionTo(
                    GameState.Reward,
                    GameCommands.Command.FreeSpin(presenter.getState().getBetSum())
                )
            }
        }
        // Continue leaves the flag alone, so Finish can be emitted again and again while a later
        // Show stays silent.
        state.on(StateMachine.Matcher.any(Action2.Continue::class.java)) {
            with(state) {
                transitionTo(
                    GameState.Dealing,
                    GameCommands.Command.Finish(presenter.getState().getWinSum())
                )
            }
        }
    }
}
