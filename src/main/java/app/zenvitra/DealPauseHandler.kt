/*
 * A pause event in the deal state moves the machine to ResultState with a start side effect,
 * whatever the model holds.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.DealState
import app.zenvitra.GamePresenter.GameEvent.PauseEvent
import app.slots.ui.SlotsPresenter.GameEvent
import com.tinder.StateMachine

internal class DealPauseHandler(private val builder: EventStateBuilder<DealState>) {
    fun onEvent(
        state: DealState,
        event: PauseEvent
    ) = with(builder) {
        state.transitionTo(
            GameState.ResultState,
            GameEvent.StartEvent
        )
    }
}
