/*
 * Configures SpinState so that both a finished spin and a bet change return to BetState with a
 * TimeoutEvent carrying the current bet. The bet is read from the presenter's current module model
 * inside each handler, so it reflects the model at the moment the event arrives.
 */
package app.zenvitra

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl
import statemachine.StateDsl.EventKeys

internal class SpinStateConfigurator(
    private val gamePresenter: GamePresenter
) : (StateDsl.StateScope.Builder) -> Unit {
    override fun invoke(state: StateDsl.StateScope.Builder) {
        with(state) {
            on(EventKeys.of<GamePresenter.GameEvent.SpinEndedEvent>()) bind@{ from: GamePresenter.GameState.SpinState, event: GamePresenter.GameEvent.SpinEndedEvent ->
                this@with.transition<GamePresenter.GameState.SpinState, GamePresenter.GameState.BetState>(
                    from = from,
                    to = GamePresenter.GameState.BetState,
                    SlotsPresenter.GameEvent.TimeoutEvent(
                        gamePresenter.currentModuleModel.currentBet()
                    )
                )
            }
            // This has the same target and payload as the SpinEndedEvent handler; keep them in
            // step, since the payload does not show which event caused the return.
            on(EventKeys.of<GamePresenter.GameEvent.BetChangeEvent>()) bind@{ from: GamePresenter.GameState.SpinState, event: GamePresenter.GameEvent.BetChangeEvent ->
                this@with.transition<GamePresenter.GameState.SpinState, GamePresenter.GameState.BetState>(
                    from = from,
                    to = GamePresenter.GameState.BetState,
                    SlotsPresenter.GameEvent.TimeoutEvent(
                        gamePresenter.currentModuleModel.currentBet()
                    )
                )
            }
        }
    }
}
