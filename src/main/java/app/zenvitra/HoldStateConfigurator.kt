/*
 * Configures HoldState with three handlers. A LoseEvent turns the bonus on and goes to BetState
 * with a RangeEvent, a CollectEvent goes to LoseState with PauseEvent, and a TapEvent stays in
 * HoldState while emitting ShowEvent. Bet and win figures are read from the presenter's current
 * module model each time a handler runs.
 */
package app.zenvitra

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl
import statemachine.StateDsl.EventKeys

internal class HoldStateConfigurator(
    private val gamePresenter: GamePresenter
) : (StateDsl.StateScope.Builder) -> Unit {
    override fun invoke(state: StateDsl.StateScope.Builder) {
        with(state) {
            on(EventKeys.of<GamePresenter.GameEvent.LoseEvent>()) bind@{ from: GamePresenter.GameState.HoldState, event: GamePresenter.GameEvent.LoseEvent ->
                gamePresenter.currentModuleModel.setBonusActive(true)
                // This runs after setBonusActive(true), so currentBet() and lastWin() are read
                // from the model with the bonus already switched on.
                this@with.transition<GamePresenter.GameState.HoldState, GamePresenter.GameState.BetState>(
                    from = from,
                    to = GamePresenter.GameState.BetState,
                    SlotsPresenter.GameEvent.RangeEvent(
                        gamePresenter.currentModuleModel.currentBet(),
                        gamePresenter.currentModuleModel.lastWin()
                    )
                )
            }
            on(EventKeys.of<GamePresenter.GameEvent.CollectEvent>()) bind@{ from: GamePresenter.GameState.HoldState, event: GamePresenter.GameEvent.CollectEvent ->
                this@with.transition<GamePresenter.GameState.HoldState, GamePresenter.GameState.LoseState>(
                    from = from,
                    to = GamePresenter.GameState.LoseState,
                    SlotsPresenter.GameEvent.PauseEvent,
                )
            }
            // This is a self-transition: the state does not change, but ShowEvent is still passed
            // along on every tap.
            on(EventKeys.of<GamePresenter.GameEvent.TapEvent>()) bind@{ from: GamePresenter.GameState.HoldState, event: GamePresenter.GameEvent.TapEvent ->
                this@with.transition<GamePresenter.GameState.HoldState, GamePresenter.GameState.HoldState>(
                    from = from,
                    to = GamePresenter.GameState.HoldState,
                    SlotsPresenter.GameEvent.ShowEvent
                )
            }
        }
    }
}
