/*
 * Registers ResultState's only handler: a ResumeEvent moves to WaitState with no payload, where a
 * later FinishEvent continues to SpinState through WaitStateConfigurator.
 */
package app.zenvitra

import statemachine.StateDsl
import statemachine.StateDsl.EventKeys

internal object ResultStateConfigurator : (StateDsl.StateScope.Builder) -> Unit {
    override fun invoke(state: StateDsl.StateScope.Builder) {
        with(state) {
            on(EventKeys.of<GamePresenter.GameEvent.ResumeEvent>()) bind@{ from: GamePresenter.GameState.ResultState, event: GamePresenter.GameEvent.ResumeEvent ->
                this@with.transition(from, GamePresenter.GameState.WaitState)
            }
        }
    }
}
