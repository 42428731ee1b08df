package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.RevealState
import app.zenvitra.GamePresenter.UserEvent.DealEvent
import app.slots.ui.SlotsPresenter.GameEvent
import kotlin.jvm.internal.Ref
import o7.a_2

internal class PageFlowBuilderRevealDeal(
    private val flag: Ref.BooleanRef,
    private val presenter: GamePresenter,
    private val builder: a_2.c_2.a_3
) {
    /**
     * A deal either enters the deal state with a balance event or holds and leaves.
     */
    fun onEvent(
        state: RevealState,
        event: DealEvent
    ) = with(builder) {
        // Cleared before choosing the branch, so it is reset on both paths.
        flag.element = false
        if (presenter.currentModuleModel.isBonusAvailable) {
            state.c(
                GameState.DealState,
                GameEvent.BalanceEvent(presenter.currentModuleModel.stake, presenter.currentModuleModel.multiplier)
            )
        } else {
            state.c(
                GameState.HoldState,
                GameEvent.LeaveEvent
            )
        }
    }
}
