package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.BonusState
import app.zenvitra.GamePresenter.UserEvent.RestartEvent
import app.slots.ui.SlotsPresenter.GameEvent
import o7.a_2

internal class PageFlowBuilderBonusRestart(
    private val builder: a_2.c_2.a_3,
    private val presenter: GamePresenter
) {
    /**
     * A restart goes back to the initial state with the multiplier and free spins left.
     */
    fun onEvent(
        state: BonusState,
        event: RestartEvent
    ) = with(builder) {
        state.c(
            GameState.InitialState,
            GameEvent.CountEvent(presenter.currentModuleModel.multiplier, presenter.currentModuleModel.freeSpinsLeft)
        )
    }
}
