/*
 * An exit event in the deal state leaves the machine in DealState and emits a toggle side effect
 * carrying the current stake and multiplier from the presenter's module model.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.DealState
import app.zenvitra.GamePresenter.GameEvent.ExitEvent
import app.slots.ui.SlotsPresenter.GameEvent
import com.tinder.StateMachine

internal class DealExitHandler(
    private val builder: EventStateBuilder<DealState>,
    private val presenter: GamePresenter
) {
    fun onEvent(
        state: DealState,
        event: ExitEvent
    ) = with(builder) {
        state.transitionTo(
            GameState.DealState,
            GameEvent.ToggleEvent(presenter.currentModuleModel.stake, presenter.currentModuleModel.multiplier)
        )
    }
}
