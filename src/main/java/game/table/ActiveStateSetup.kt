package game.table

import command.GameCommands
import command.UiCommands
import kotlin.jvm.internal.Ref
import o7.a_2
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

/**
 * Setup for the Active state; started is shared with the other setups and marks that Show has been
 * seen.
 */
internal class ActiveStateSetup(
    private val presenter: ChestGamePresenter,
    private val started: Ref.BooleanRef
) : (a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Active>) -> Unit {
    override fun invoke(state: a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<GameState.Active>) {
        // ClaimBonus moves to Dealing and passes bet sum, the started flag, bonus and win sum to
        // SpinResult.
        state.b(a_2.d_2.a(Action2.ClaimBonus::class.java)) {
            with(state) {
                c(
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
        state.b(a_2.d_2.a(Action2.Show::class.java)) {
            // Set before the transition so a later ClaimBonus or Dealing Show sees that Show
            // already happened.
            started.element = true
            with(state) {
                c(
                    GameState.Active
                )
            }
        }
    }
}
