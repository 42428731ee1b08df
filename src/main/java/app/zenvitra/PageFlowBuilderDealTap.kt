package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.DealState
import app.zenvitra.GamePresenter.UserEvent.TapEvent
import app.slots.ui.SlotsPresenter.GameEvent
import o7.a_2

/**
 * A tap in the deal state only shows, without changing state.
 */
internal class PageFlowBuilderDealTap(
    private val builder: a_2.c_2.a_3
) {
    fun onEvent(
        state: DealState,
        event: TapEvent
    ) = with(builder) {
        state.c(
            GameState.DealState,
            GameEvent.ShowEvent
        )
    }
}
