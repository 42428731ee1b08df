/*
 * Handles a failure event in the bonus state by staying in BonusState and emitting a win-lines
 * side effect built from the presenter's current module model, then resets the flag and the
 * payline counter it was given.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.BonusState
import app.zenvitra.GamePresenter.GameEvent.FailEvent
import app.slots.ui.SlotsPresenter.GameEvent
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine

internal class BonusFailHandler(
    private val flag: Ref.BooleanRef,
    private val counter: Ref.IntRef,
    private val builder: EventStateBuilder<BonusState>,
    private val presenter: GamePresenter
) {
    fun onEvent(
        state: BonusState,
        event: FailEvent
    ) = with(builder) {
        state.transitionTo(
            GameState.BonusState,
            GameEvent.WinLinesEvent(presenter.currentModuleModel.lineBet, presenter.currentModuleModel.lineCount > 0, presenter.currentModuleModel.stake, presenter.currentModuleModel.isBonusRound, presenter.currentModuleModel.multiplier, presenter.currentModuleModel.paylines.toTypedArray(), presenter.currentModuleModel.bonusWin, GamePresenter.canCollectNow(presenter), presenter.currentModuleModel.totalWin)
        )
    }.also {
        // Runs after the transition value is built; zeroing the counter makes the next LoadEvent
        // in the bonus state show the first payline again.
        flag.element = false
        counter.element = 0
    }
}
