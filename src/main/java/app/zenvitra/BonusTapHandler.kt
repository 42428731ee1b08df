/*
 * On a tap in the bonus state the machine stays in BonusState and emits ShowEvent; nothing is read
 * from the presenter, so the side effect is the same on every tap.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.BonusState
import app.zenvitra.GamePresenter.GameEvent.TapEvent
import app.slots.ui.SlotsPresenter.GameEvent
import com.tinder.StateMachine

internal class BonusTapHandler(
    private val builder: EventStateBuilder<BonusState>
) {
    fun onEvent(
        state: BonusState,
        event: TapEvent
    ) = with(builder) {
        state.transitionTo(
            GameState.BonusState,
            GameEvent.ShowEvent
        )
    }
}
