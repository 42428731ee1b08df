/*
 * Leaves the bonus state for InitialState on a restart event and emits a count side effect with
 * the current multiplier and free spins left; unlike the fail handler, it does not touch the
 * payline counter or the flag.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.BonusState
import app.zenvitra.GamePresenter.GameEvent.RestartEvent
import app.slots.ui.SlotsPresenter.GameEvent
import com.tinder.StateMachine

internal class BonusRestartHandler(
    private val builder: EventStateBuilder<BonusState>,
    private val presenter: GamePresenter
) {
    fun onEvent(
        state: BonusState,
        event: RestartEvent
    ) = with(builder) {
        state.transitionTo(
            GameState.InitialState,
            GameEvent.CountEvent(presenter.currentModuleModel.multiplier, presenter.currentModuleModel.freeSpinsLeft)
        )
    }
}
