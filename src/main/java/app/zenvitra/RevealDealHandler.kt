/*
 * On a deal event in the reveal state, the bonus availability in the presenter's model picks the
 * next state: DealState with a balance side effect, or HoldState with a leave side effect.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.RevealState
import app.zenvitra.GamePresenter.GameEvent.DealEvent
import app.slots.ui.SlotsPresenter.GameEvent
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine

internal class RevealDealHandler(
    private val flag: Ref.BooleanRef,
    private val presenter: GamePresenter,
    private val builder: EventStateBuilder<RevealState>
) {
    fun onEvent(
        state: RevealState,
        event: DealEvent
    ) = with(builder) {
        // The flag is cleared before the branch, so it is false whichever state comes next.
        flag.element = false
        if (presenter.currentModuleModel.isBonusAvailable) {
            state.transitionTo(
                GameState.DealState,
                GameEvent.BalanceEvent(presenter.currentModuleModel.stake, presenter.currentModuleModel.multiplier)
            )
        } else {
            state.transitionTo(
                GameState.HoldState,
                GameEvent.LeaveEvent
            )
        }
    }
}
