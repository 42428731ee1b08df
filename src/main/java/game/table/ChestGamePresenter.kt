package game.table

import app.slots.ui.SlotsPresenter.GameEvent
import com.tinder.StateMachine
import game.table.ChestGamePresenter.Action
import game.table.ChestGamePresenter.GameState

internal fun StateMachine.GraphBuilder<GameState, Action, GameEvent>.StateDefinitionBuilder<GameState.Shuffling>.configure(
    presenter: ChestGamePresenter
) {
    on<Action.Finish> {
        // Finish gives a multiplier win, while Stop and Draw both credit and deal; all three carry
        // the current module's event data.
        transitionTo(GameState.Won, GameEvent.MultiplierEvent(presenter.currentModuleModel.eventData()))
    }
    on<Action.Stop> {
        transitionTo(GameState.Dealing, GameEvent.CreditEvent(presenter.currentModuleModel.eventData()))
    }
    on<Action.Draw> {
        transitionTo(GameState.Dealing, GameEvent.CreditEvent(presenter.currentModuleModel.eventData()))
    }

}
