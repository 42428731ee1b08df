package game.table

import command.GameCommands
import command.UiCommands
import kotlin.jvm.internal.Ref
import o7.a_2
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

/**
 * Retry in Reward returns to Betting with Reset.
 */
internal class DisconnectTransition(
    private val started: Ref.BooleanRef,
    private val state: a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Reward>
) : (GameState.Reward, Action2.Retry) -> a_2.b_2.a_3.a_4<GameState, UiCommands.UiCommand> {
    override fun invoke(on: GameState.Reward, it: Action2.Retry): a_2.b_2.a_3.a_4<GameState, UiCommands.UiCommand> {
        // Clears the shared flag so the next Show in Dealing emits SpinResult again.
        started.element = false
        return with(state) {
            on.c(
                GameState.Betting,
                GameCommands.Command.Reset
            )
        }
    }
}
