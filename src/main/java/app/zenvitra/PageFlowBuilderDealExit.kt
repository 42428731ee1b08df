package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.DealState
import app.zenvitra.GamePresenter.UserEvent.ExitEvent
import app.slots.ui.SlotsPresenter.GameEvent
import o7.a_2

/**
 * An exit stays in the deal state and toggles with stake and multiplier.
 */
internal class PageFlowBuilderDealExit(
    private val builder: a_2.c_2.a_3,
    private val presenter: GamePresenter
) {
    fun onEvent(
        state: DealState,
        event: ExitEvent
    ) = with(builder) {
        state.c(
            GameState.DealState,
            GameEvent.ToggleEvent(presenter.currentModuleModel.stake, presenter.currentModuleModel.multiplier)
        )
    }
}
