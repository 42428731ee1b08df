/*
 * Handles Retry in the Reward state by clearing the started flag it is given and moving to Betting
 * with a Reset command.
 */
package game.table

import command.GameCommands
import command.UiCommands
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

internal class DisconnectTransition(
    private val started: Ref.BooleanRef,
    private val state: StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Reward>
) : (GameState.Reward, Action2.Retry) -> StateMachine.Graph.State.TransitionTo<GameState, UiCommands.UiCommand> {
    override fun invoke(on: GameState.Reward, it: Action2.Retry): StateMachine.Graph.State.TransitionTo<GameState, UiCommands.UiCommand> {
        // Clearing the flag before the transition means that the next Show in Dealing emits a
        // SpinResult again, if ReconnectStateSetup holds this same Ref.
        started.element = false
        return with(state) {
            on.transitionTo(
                GameState.Betting,
                GameCommands.Command.Reset
            )
        }
    }
}
