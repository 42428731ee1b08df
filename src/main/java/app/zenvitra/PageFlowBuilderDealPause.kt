package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.DealState
import app.zenvitra.GamePresenter.UserEvent.PauseEvent
import app.slots.ui.SlotsPresenter.GameEvent
import o7.a_2

/**
 * Pausing a deal moves to the result state and starts.
 */
internal class PageFlowBuilderDealPause(private val builder: a_2.c_2.a_3) {
    fun onEvent(
        state: DealState,
        event: PauseEvent
    ) = with(builder) {
        state.c(
            GameState.ResultState,
            GameEvent.StartEvent
        )
    }
}
