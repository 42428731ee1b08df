/*
 * Chooses how the next reveal starts on a reset in the collect state: both branches move to
 * RevealState, and only the number of free spins left decides the side effect.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.CollectState
import app.zenvitra.GamePresenter.GameEvent.ResetEvent
import app.slots.ui.SlotsPresenter.GameEvent
import com.tinder.StateMachine

internal class CollectResetHandler(
    private val presenter: GamePresenter,
    private val builder: EventStateBuilder<CollectState>
) {
    fun onEvent(
        state: CollectState,
        event: ResetEvent
    ) = with(builder) {
        // Any positive count gives a free-spin event; zero or a negative count falls through to
        // the symbol event, which then carries that non-positive count.
        if (presenter.currentModuleModel.freeSpinsLeft > 0) {
            state.transitionTo(
                GameState.RevealState,
                GameEvent.FreeSpinEvent(presenter.currentModuleModel.spinId)
            )
        } else {
            state.transitionTo(
                GameState.RevealState,
                GameEvent.SymbolEvent(presenter.currentModuleModel.spinId, presenter.currentModuleModel.freeSpinsLeft)
            )
        }
    }
}
