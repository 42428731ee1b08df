/*
 * Configures LoseState with three exits. StopEvent leads to OverState with a MultiplierEvent,
 * while SpinEndedEvent and BetChangeEvent both lead back to BetState with a CreditEvent. Each
 * payload carries the bet read from the current module model when the handler runs, not when the
 * state is configured.
 */
package app.zenvitra

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl
import statemachine.StateDsl.EventKeys

internal class LoseStateConfigurator(
    private val gamePresenter: GamePresenter
) : (StateDsl.StateScope.Builder) -> Unit {
    override fun invoke(state: StateDsl.StateScope.Builder) {
        with(state) {
            on(EventKeys.of<GamePresenter.GameEvent.StopEvent>()) bind@{ from: GamePresenter.GameState.LoseState, event: GamePresenter.GameEvent.StopEvent ->
                this@with.transition<GamePresenter.GameState.LoseState, GamePresenter.GameState.OverState>(
                    from = from,
                    to = GamePresenter.GameState.OverState,
                    SlotsPresenter.GameEvent.MultiplierEvent(
                        gamePresenter.currentModuleModel.currentBet()
                    )
                )
            }
            on(EventKeys.of<GamePresenter.GameEvent.SpinEndedEvent>()) bind@{ from: GamePresenter.GameState.LoseState, event: GamePresenter.GameEvent.SpinEndedEvent ->
                this@with.transition(from, GamePresenter.GameState.BetState, SlotsPresenter.GameEvent.CreditEvent(
                    gamePresenter.currentModuleModel.currentBet()
                ))
            }
            // This is identical to the SpinEndedEvent handler above; changing one without the
            // other makes a bet change and a finished spin leave LoseState differently.
            on(EventKeys.of<GamePresenter.GameEvent.BetChangeEvent>()) bind@{ from: GamePresenter.GameState.LoseState, event: GamePresenter.GameEvent.BetChangeEvent ->
                this@with.transition(from, GamePresenter.GameState.BetState, SlotsPresenter.GameEvent.CreditEvent(
                    gamePresenter.currentModuleModel.currentBet()
                ))
            }
        }
    }
}
