package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.PauseState
import app.zenvitra.GamePresenter.UserEvent.PauseEvent
import app.slots.ui.SlotsPresenter.GameEvent
import kotlin.jvm.internal.Ref
import o7.a_2

/**
 * The counter passed in is reset after each pause.
 */
internal class PageFlowBuilderPausePause(
    private val counter: Ref.IntRef,
    private val builder: a_2.c_2.a_3,
    private val presenter: GamePresenter
) {
    fun onEvent(
        state: PauseState,
        event: PauseEvent
    ) = with(builder) {
        // In a bonus round the start event follows, otherwise the hide event; both go to the
        // result state.
        state.c(
            GameState.ResultState, if (presenter.currentModuleModel.isBonusRound) GameEvent.StartEvent else GameEvent.HideEvent
        )
    }.also {
        counter.element = 0
    }
}
