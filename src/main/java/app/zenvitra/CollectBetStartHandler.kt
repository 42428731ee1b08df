/*
 * Handles a bet start in the collect state, using a boolean flag it is given to decide whether the
 * spin result side effect is emitted; the state itself never changes.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.CollectState
import app.zenvitra.GamePresenter.GameEvent.BetStartEvent
import app.slots.ui.SlotsPresenter.GameEvent
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine

internal class CollectBetStartHandler(
    private val flag: Ref.BooleanRef,
    private val builder: EventStateBuilder<CollectState>,
    private val presenter: GamePresenter
) {
    // Only the first bet start emits the spin result; later ones stay without a side effect.
    fun onEvent(
        state: CollectState,
        event: BetStartEvent
    ) = with(builder) {
        if (!flag.element) {
            flag.element = true
            // The flag was set just above, so the second argument is always true here; this
            // handler never sets the flag back to false.
            state.transitionTo(
                GameState.CollectState,
                GameEvent.SpinResultEvent(presenter.currentModuleModel.spinId, flag.element, presenter.currentModuleModel.totalWin, presenter.currentModuleModel.bonusInfo)
            )
        } else state.transitionTo(GameState.CollectState)
    }
}
