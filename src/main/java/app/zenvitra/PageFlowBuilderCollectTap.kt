package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.CollectState
import app.zenvitra.GamePresenter.UserEvent.TapEvent
import app.slots.ui.SlotsPresenter.GameEvent
import o7.a_2

/**
 * A tap while collecting stays in the collect state and reports the current balance as completed.
 */
internal class PageFlowBuilderCollectTap(
    private val builder: a_2.c_2.a_3,
    private val presenter: GamePresenter
) {
    fun onEvent(
        state: CollectState,
        event: TapEvent
    ) = with(builder) { state.c(GameState.CollectState, GameEvent.CompleteEvent(presenter.currentModuleModel.balance)) }
}
