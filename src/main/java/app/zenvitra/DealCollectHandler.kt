/*
 * A collect event in the deal state moves the machine to LoseState with a wait side effect; it
 * reads nothing from the presenter, so the result is always the same.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.DealState
import app.zenvitra.GamePresenter.GameEvent.CollectEvent
import app.slots.ui.SlotsPresenter.GameEvent
import com.tinder.StateMachine

internal class DealCollectHandler(private val builder: EventStateBuilder<DealState>) {
    fun onEvent(
        state: DealState,
        event: CollectEvent
    ) = with(builder) {
        state.transitionTo(
            GameState.LoseState,
            GameEvent.WaitEvent
        )
    }
}
