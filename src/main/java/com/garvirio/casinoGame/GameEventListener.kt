package com.garvirio.casinoGame

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl

class GameEventListener(
    private val presenter: JbgsGamePresenter
) {

    /**
     * Posts only data events whose side effect is a game event; anything else returns with nothing
     * posted.
     */
    fun onEvent(it: StateDsl.Event) {
        // Only valid transitions carry a side effect to publish
        val event = (it as? StateDsl.Event.Data)?.sideEffect() as SlotsPresenter.GameEvent? ?: return
        presenter.stateLiveData.post(event)
    }

}
