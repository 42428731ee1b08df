package app.zenvitra

import app.zenvitra.GamePresenter.GameState.RevealState
import app.zenvitra.GamePresenter.UserEvent.SkipEvent
import o7.a_2

/**
 * Handles a skip while revealing.
 */
internal class PageFlowBuilderRevealSkip(
    private val presenter: GamePresenter,
    private val builder: a_2.c_2.a_3
) {
    // The presenter decides both the target state and the side effect.
    fun onEvent(
        state: RevealState,
        event: SkipEvent
    ) = with(builder) {
        // Zero wins are not allowed here, so the presenter decides accordingly.
        val resolved = GamePresenter.resolveState(presenter, allowZeroWin = false)
        state.c(resolved.state, resolved.action)
    }
}
