/*
 * Steps through the current module's paylines one LoadEvent at a time while staying in the bonus
 * state, using a counter that the bonus fail handler sets back to zero.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameState
import app.zenvitra.GamePresenter.GameState.BonusState
import app.zenvitra.GamePresenter.GameEvent.LoadEvent
import app.slots.ui.SlotsPresenter.GameEvent
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine

internal class BonusLoadHandler(
    private val counter: Ref.IntRef,
    private val builder: EventStateBuilder<BonusState>,
    private val presenter: GamePresenter
) {
    // Each load shows the next payline; once all are shown, the bonus result follows.
    fun onEvent(
        state: BonusState,
        event: LoadEvent
    ) = with(builder) {
        state.transitionTo(
            GameState.BonusState,
            if (counter.element++ < presenter.currentModuleModel.paylines.size) {
                GameEvent.ReelEvent(presenter.currentModuleModel.paylines[counter.element - 1].cash, presenter.currentModuleModel.reelCount, presenter.currentModuleModel.multiplier, presenter.currentModuleModel.totalWin, presenter.currentModuleModel.freeSpinsLeft)
            } else {
                GameEvent.BonusEvent(presenter.currentModuleModel.isBonusRound, presenter.currentModuleModel.stake, presenter.currentModuleModel.multiplier, presenter.currentModuleModel.freeSpinsLeft)
            }
        )
    }
}
