/*
 * Handles Start in the Reward state by clearing the started flag it is given and moving to
 * Loading. The move emits a WinLines command assembled from the presenter's current state and
 * ChestGamePresenter.getGameInfo.
 */
package game.table

import command.GameCommands
import command.UiCommands
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

internal class StartTransition(
    private val started: Ref.BooleanRef,
    private val state: StateMachine.GraphBuilder<GameState, Action2, UiCommands.UiCommand>.StateDefinitionBuilder<GameState.Reward>,
    private val presenter: ChestGamePresenter
) : (GameState.Reward, Action2.Start) -> StateMachine.Graph.State.TransitionTo<GameState, UiCommands.UiCommand> {
    override fun invoke(on: GameState.Reward, it: Action2.Start): StateMachine.Graph.State.TransitionTo<GameState, UiCommands.UiCommand> {
        // Clearing the flag lets the next Show in Dealing emit a SpinResult again, if
        // ReconnectStateSetup holds this same Ref.
        started.element = false
        return with(state) {
            // All nine values are read at the moment Start fires. The win lines are copied into a
            // new array by toTypedArray, so later changes to the presenter's list do not reach
            // this command.
            on.transitionTo(
                GameState.Loading,
                GameCommands.Command.WinLines(
                    presenter.getState().getCoefficient(),
                    presenter.getState().getGameStatus(),
                    presenter.getState().getBonusType(),
                    presenter.getState().getAccountId(),
                    presenter.getState().getCurrency(),
                    presenter.getState().getWinLines().toTypedArray(),
                    presenter.getState().getFreeSpinCount(),
                    ChestGamePresenter.getGameInfo(presenter),
                    presenter.getState().getBonus()
                )
            )
        }
    }
}
