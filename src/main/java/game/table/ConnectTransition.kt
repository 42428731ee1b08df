/*
 * Handles Play in the Reward state by asking ChestGamePresenter.nextStep for both the next state
 * and its side effect, then building the transition from them. The target is therefore chosen by
 * the presenter, not fixed here.
 */
package game.table

import command.UiCommands
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

internal class ConnectTransition(
    private val presenter: ChestGamePresenter,
    private val state: StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Reward>
) : (GameState.Reward, Action2.Play) -> StateMachine.Graph.State.TransitionTo<GameState, UiCommands.UiCommand> {
    override fun invoke(on: GameState.Reward, it: Action2.Play): StateMachine.Graph.State.TransitionTo<GameState, UiCommands.UiCommand> {
        // The false argument is passed as it stands, and nextStep decides what it selects.
        val next = ChestGamePresenter.nextStep(presenter, false)
        return with(state) {
            on.transitionTo(
                next.getNextState(),
                next.getSideEffect()
            )
        }
    }
}
