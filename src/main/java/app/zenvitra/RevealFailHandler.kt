/*
 * On a failure in the reveal state the machine moves to PauseState and emits a win-lines side
 * effect with the same fields that the bonus fail handler sends, read from the presenter's current
 * module model.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.RevealState
import app.zenvitra.GamePresenter.GameEvent.FailEvent
import app.slots.ui.SlotsPresenter.GameEvent
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine

internal class RevealFailHandler(
    private val flag: Ref.BooleanRef,
    private val builder: EventStateBuilder<RevealState>,
    private val presenter: GamePresenter
) {
    fun onEvent(
        state: RevealState,
        event: FailEvent
    ) = with(builder) {
        state.transitionTo(
            GameState.PauseState,
            GameEvent.WinLinesEvent(presenter.currentModuleModel.lineBet, presenter.currentModuleModel.lineCount > 0, presenter.currentModuleModel.stake, presenter.currentModuleModel.isBonusRound, presenter.currentModuleModel.multiplier, presenter.currentModuleModel.paylines.toTypedArray(), presenter.currentModuleModel.bonusWin, GamePresenter.canCollectNow(presenter), presenter.currentModuleModel.totalWin)
        )
    }.also {
        // The flag is cleared once the transition value exists; unlike the bonus fail handler,
        // this handler has no counter to reset.
        flag.element = false
    }
}
