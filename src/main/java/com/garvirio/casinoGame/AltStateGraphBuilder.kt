package com.garvirio.casinoGame

import com.garvirio.casinoGame.JbgsGamePresenter.GameAction
import com.garvirio.casinoGame.JbgsGamePresenter.GameState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.DealingState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.FinishedState
import com.garvirio.casinoGame.JbgsGamePresenter.GameState.RestartingState
import o7.a_2
import app.slots.ui.SlotsPresenter.GameEvent
import app.slots.ui.SlotsPresenter.GameEvent.PauseEvent
import app.slots.ui.SlotsPresenter.GameEvent.RangeEvent
import app.slots.ui.SlotsPresenter.GameEvent.RefreshEvent

/**
 * Rules for actions received while in RestartingState. Unlike the paused graph, this keeps no
 * payout counter and never checks for a pending bonus.
 */
class AltStateGraphBuilder(
    private val presenter: JbgsGamePresenter
) : (a_2.c_2<GameState, GameAction, GameEvent>.a_3<RestartingState>) -> Unit {

    override fun invoke(builder: a_2.c_2<GameState, GameAction, GameEvent>.a_3<RestartingState>) {
        configureAltStates(builder)
    }

    private fun configureAltStates(builder: a_2.c_2<GameState, GameAction, GameEvent>.a_3<RestartingState>) {
        builder.on<GameAction.ShowBalanceAction> {
            // The module is marked started before the transition, so the RangeEvent is emitted for
            // a started module.
            presenter.currentModuleModel.markStarted(true)
            builder.c(
                this,
                DealingState,
                RangeEvent(
                    presenter.currentModuleModel.rangeMin(),
                    presenter.currentModuleModel.balance()
                )
            )
        }

        builder.on<GameAction.ShowResultAction> {
            builder.c(this, FinishedState, PauseEvent)
        }

        builder.on<GameAction.ShowFinishAction> {
            // A finish keeps the graph in RestartingState and only emits a refresh.
            builder.c(this, RestartingState, RefreshEvent)
        }
    }
}
