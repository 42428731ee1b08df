/*
 * A pause event in the pause state always moves the machine to ResultState; the side effect is
 * StartEvent during a bonus round and HideEvent otherwise.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.PauseState
import app.zenvitra.GamePresenter.GameEvent.PauseEvent
import app.slots.ui.SlotsPresenter.GameEvent
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine

internal class PausePauseHandler(
    private val counter: Ref.IntRef,
    private val builder: EventStateBuilder<PauseState>,
    private val presenter: GamePresenter
) {
    fun onEvent(
        state: PauseState,
        event: PauseEvent
    ) = with(builder) {
        state.transitionTo(
            GameState.ResultState, if (presenter.currentModuleModel.isBonusRound) GameEvent.StartEvent else GameEvent.HideEvent
        )
    }.also {
        // The counter is cleared on both branches, after the transition value has been built.
        counter.element = 0
    }
}
