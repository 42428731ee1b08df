/*
 * Wires the BetState handlers. A BetStartEvent sets a shared flag and stays in BetState, and a
 * StartEvent moves to CollectState carrying a SpinResultEvent built from the current module model
 * and that flag. The flag is a Ref.BooleanRef passed in, so its value is shared with whoever holds
 * the same reference.
 */
package app.zenvitra

import app.slots.ui.SlotsPresenter
import kotlin.jvm.internal.Ref
import statemachine.StateDsl
import statemachine.StateDsl.EventKeys

internal class BetStateConfigurator(
    private val gamePresenter: GamePresenter,
    private val flag: Ref.BooleanRef
) : (StateDsl.StateScope.Builder) -> Unit {
    override fun invoke(state: StateDsl.StateScope.Builder) {
        with(state) {
            on(EventKeys.of<GamePresenter.GameEvent.StartEvent>()) bind@{ from: GamePresenter.GameState.BetState, event: GamePresenter.GameEvent.StartEvent ->
                this@with.transition<GamePresenter.GameState.BetState, GamePresenter.GameState.CollectState>(
                    from = from,
                    to = GamePresenter.GameState.CollectState,
                    SlotsPresenter.GameEvent.SpinResultEvent(
                        gamePresenter.currentModuleModel.currentBet(),
                        flag.element,
                        gamePresenter.currentModuleModel.totalWin,
                        gamePresenter.currentModuleModel.bonusInfo,
                    )
                )
            }
            on(EventKeys.of<GamePresenter.GameEvent.BetStartEvent>()) bind@{ from: GamePresenter.GameState.BetState, event: GamePresenter.GameEvent.BetStartEvent ->
                flag.element = true
                this@with.transition(from, GamePresenter.GameState.BetState)
            }
        }
    }
}
