/*
 * A finish event in the reveal state moves the machine to SpinState with a spin side effect and
 * then clears the flag it was given; no model values are read.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.RevealState
import app.zenvitra.GamePresenter.GameEvent.FinishEvent
import app.slots.ui.SlotsPresenter.GameEvent
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine

internal class RevealFinishHandler(
    private val flag: Ref.BooleanRef,
    private val builder: EventStateBuilder<RevealState>
) {
    fun onEvent(
        state: RevealState,
        event: FinishEvent
    ) = with(builder) {
        state.transitionTo(
            GameState.SpinState,
            GameEvent.SpinEvent
        )
    }.also {
        flag.element = false
    }
}
