/*
 * Registers the handlers for the Active state, given a presenter and a Ref.BooleanRef flag that
 * other builders may also hold. ClaimBonus moves to Dealing and emits a SpinResult built from the
 * presenter's current bet sum, bonus and win sum plus the flag's value. Show sets the flag and
 * stays in Active.
 */
package game.table

import command.GameCommands
import command.UiCommands
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

internal class ActiveStateSetup(
    private val presenter: ChestGamePresenter,
    private val started: Ref.BooleanRef
) : (StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Active>) -> Unit {
    override fun invoke(state: StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Active>) {
        state.on(StateMachine.Matcher.any(Action2.ClaimBonus::class.java)) {
            with(state) {
                transitionTo(
                    GameState.Dealing,
                    GameCommands.Command.SpinResult(
                        presenter.getState().getBetSum(),
                        started.element,
                        presenter.getState().getBonus(),
                        presenter.getState().getWinSum()
                    )
                )
            }
        }
        state.on(StateMachine.Matcher.any(Action2.Show::class.java)) {
            // Because this sets the flag, any later ClaimBonus in Active reports true as the
            // SpinResult's second argument.
            started.element = true
            with(state) {
                transitionTo(
                    GameState.Active
                )
            }
        }
    }
}
