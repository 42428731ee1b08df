/*
 * A tap in the deal state keeps the machine in DealState and emits ShowEvent, the same side effect
 * that the bonus state emits for a tap.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.DealState
import app.zenvitra.GamePresenter.GameEvent.TapEvent
import app.slots.ui.SlotsPresenter.GameEvent
import com.tinder.StateMachine

internal class DealTapHandler(
    private val builder: EventStateBuilder<DealState>
) {
    fun onEvent(
        state: DealState,
        event: TapEvent
    ) = with(builder) {
        state.transitionTo(
            GameState.DealState,
            GameEvent.ShowEvent
        )
    }
}
