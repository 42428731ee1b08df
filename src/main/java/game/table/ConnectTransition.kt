package game.table

import command.UiCommands
import o7.a_2
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

/**
 * Play in Reward takes both the next state and the side effect from the presenter's next step.
 */
internal class ConnectTransition(
    private val presenter: ChestGamePresenter,
    private val state: a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Reward>
) : (GameState.Reward, Action2.Play) -> a_2.b_2.a_3.a_4<GameState, UiCommands.UiCommand> {
    override fun invoke(on: GameState.Reward, it: Action2.Play): a_2.b_2.a_3.a_4<GameState, UiCommands.UiCommand> {
        // The false argument is passed to nextStep unchanged for every Play.
        val next = ChestGamePresenter.nextStep(presenter, false)
        return with(state) {
            on.c(
                next.getNextState(),
                next.getSideEffect()
            )
        }
    }
}
