package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.RevealState
import app.zenvitra.GamePresenter.UserEvent.FinishEvent
import app.slots.ui.SlotsPresenter.GameEvent
import kotlin.jvm.internal.Ref
import o7.a_2

internal class PageFlowBuilderRevealFinish(
    private val flag: Ref.BooleanRef,
    private val builder: a_2.c_2.a_3
) {
    /**
     * Finishing a reveal goes back to spinning with a spin event.
     */
    fun onEvent(
        state: RevealState,
        event: FinishEvent
    ) = with(builder) {
        state.c(
            GameState.SpinState,
            GameEvent.SpinEvent
        )
    }.also {
        // Cleared after the transition is built so the next collect emits its spin result again.
        flag.element = false
    }
}
