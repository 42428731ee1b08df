/*
 * Handles a skip in the reveal state without reading the model itself: GamePresenter.resolveState
 * is called with allowZeroWin set to false, and the state and action it returns are passed to
 * transitionTo unchanged.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState.RevealState
import app.zenvitra.GamePresenter.GameEvent.SkipEvent
import com.tinder.StateMachine

internal class RevealSkipHandler(
    private val presenter: GamePresenter,
    private val builder: EventStateBuilder<RevealState>
) {
    // The presenter decides both the target state and the side effect.
    fun onEvent(
        state: RevealState,
        event: SkipEvent
    ) = with(builder) {
        val resolved = GamePresenter.resolveState(presenter, allowZeroWin = false)
        state.transitionTo(resolved.state, resolved.action)
    }
}
