package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.DealState
import app.zenvitra.GamePresenter.UserEvent.CollectEvent
import app.slots.ui.SlotsPresenter.GameEvent
import o7.a_2

/**
 * Collecting a deal moves to the lose state and waits.
 */
internal class PageFlowBuilderDealCollect(private val builder: a_2.c_2.a_3) {
    fun onEvent(
        state: DealState,
        event: CollectEvent
    ) = with(builder) {
        state.c(
            GameState.LoseState,
            GameEvent.WaitEvent
        )
    }
}
