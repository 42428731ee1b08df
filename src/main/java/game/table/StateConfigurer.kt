package game.table

import command.UiCommands
import o7.a_2
import game.table.ChestGamePresenter.Action2
import game.table.ChestGamePresenter.GameState

/**
 * Registers the six action handlers shared by every state of type S, so each state that uses this
 * configurer reacts to the same actions.
 */
internal class StateConfigurer<S : GameState>(
    private val presenter: ChestGamePresenter
) : (a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<S>) -> Unit {
    override fun invoke(state: a_2.c_2<GameState, Action2, UiCommands.UiCommand>.a_3<S>) {
        // Each handler receives this state, so its transitions start from S.
        state.b(a_2.d_2.a(Action2.Confirm::class.java), ConfirmHandler(state))
        state.b(a_2.d_2.a(Action2.Play::class.java), PlayHandler(presenter, state))
        state.b(a_2.d_2.a(Action2.Deal::class.java), DealHandler(state, presenter))
        state.b(a_2.d_2.a(Action2.Cash::class.java), CashHandler(state, presenter))
        state.b(a_2.d_2.a(Action2.ClaimBonus::class.java), ClaimBonusHandler(state, presenter))
        state.b(a_2.d_2.a(Action2.Stop::class.java), StopHandler(state, presenter))
    }
}
