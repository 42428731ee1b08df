/*
 * Registers one ExitState handler: a WinEvent moves the machine to HoldState with no payload, and
 * it is the only event this object registers.
 */
package app.zenvitra

import statemachine.StateDsl
import statemachine.StateDsl.EventKeys

internal object ExitStateConfigurator : (StateDsl.StateScope.Builder) -> Unit {
    override fun invoke(state: StateDsl.StateScope.Builder) {
        with(state) {
            on(EventKeys.of<GamePresenter.GameEvent.WinEvent>()) bind@{ from: GamePresenter.GameState.ExitState, event: GamePresenter.GameEvent.WinEvent ->
                this@with.transition(from, GamePresenter.GameState.HoldState)
            }
        }
    }
}
