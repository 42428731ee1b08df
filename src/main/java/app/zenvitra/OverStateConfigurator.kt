/*
 * Registers OverState's single handler: a FinishEvent moves to SpinState with NoopEvent as
 * payload. WaitStateConfigurator handles FinishEvent the same way but without a payload, so the
 * two paths into SpinState differ only there.
 */
package app.zenvitra

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl
import statemachine.StateDsl.EventKeys

internal object OverStateConfigurator : (StateDsl.StateScope.Builder) -> Unit {
    override fun invoke(state: StateDsl.StateScope.Builder) {
        with(state) {
            on(EventKeys.of<GamePresenter.GameEvent.FinishEvent>()) bind@{ from: GamePresenter.GameState.OverState, event: GamePresenter.GameEvent.FinishEvent ->
                this@with.transition<GamePresenter.GameState.OverState, GamePresenter.GameState.SpinState>(
                    from = from,
                    to = GamePresenter.GameState.SpinState,
                    SlotsPresenter.GameEvent.NoopEvent
                )
            }
        }
    }
}
