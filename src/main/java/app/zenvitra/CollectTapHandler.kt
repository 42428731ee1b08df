/*
 * A tap in the collect state keeps the machine in CollectState and emits a complete event carrying
 * the balance, read from the presenter's current module model at the moment of the tap.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.CollectState
import app.zenvitra.GamePresenter.GameEvent.TapEvent
import app.slots.ui.SlotsPresenter.GameEvent
import com.tinder.StateMachine

internal class CollectTapHandler(
    private val builder: EventStateBuilder<CollectState>,
    private val presenter: GamePresenter
) {
    fun onEvent(
        state: CollectState,
        event: TapEvent
    ) = with(builder) { state.transitionTo(GameState.CollectState, GameEvent.CompleteEvent(presenter.currentModuleModel.balance)) }
}
