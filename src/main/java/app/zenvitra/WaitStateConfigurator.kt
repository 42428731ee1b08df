/*
 * Registers WaitState's single handler: a FinishEvent moves to SpinState with no payload, unlike
 * OverState, which sends NoopEvent on the same event.
 */
package app.zenvitra

import statemachine.StateDsl
import statemachine.StateDsl.EventKeys

internal object WaitStateConfigurator : (StateDsl.StateScope.Builder) -> Unit {
    override fun invoke(state: StateDsl.StateScope.Builder) {
        with(state) {
            on(EventKeys.of<GamePresenter.GameEvent.FinishEvent>()) bind@{ from: GamePresenter.GameState.WaitState, event: GamePresenter.GameEvent.FinishEvent ->
                this@with.transition(from, GamePresenter.GameState.SpinState)
            }
        }
    }
}
