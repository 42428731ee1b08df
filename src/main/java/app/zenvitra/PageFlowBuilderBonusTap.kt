package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.BonusState
import app.zenvitra.GamePresenter.UserEvent.TapEvent
import app.slots.ui.SlotsPresenter.GameEvent
import o7.a_2

/**
 * A tap in the bonus state only shows, without changing state.
 */
internal class PageFlowBuilderBonusTap(
    private val builder: a_2.c_2.a_3
) {
    fun onEvent(
        state: BonusState,
        event: TapEvent
    ) = with(builder) {
        state.c(
            GameState.BonusState,
            GameEvent.ShowEvent
        )
    }
}
