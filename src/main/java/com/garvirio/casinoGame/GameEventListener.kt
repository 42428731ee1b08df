package com.garvirio.casinoGame

import app.slots.ui.SlotsPresenter
import com.tinder.StateMachine
import statemachine.StateDsl

class GameEventListener(
    private val presenter: JbgsGamePresenter
) : (StateMachine.Transition<JbgsGamePresenter.GameState, JbgsGamePresenter.GameAction, SlotsPresenter.GameEvent>) -> Unit {

    /** The machine's onTransition listener: a valid transition is a data event. */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(t: StateMachine.Transition<JbgsGamePresenter.GameState, JbgsGamePresenter.GameAction, SlotsPresenter.GameEvent>) =
        onEvent(if (t is StateMachine.Transition.Valid) StateDsl.Event.Data(t as StateMachine.Transition.Valid<Any, Any, Any>)
            else StateDsl.Event(t as StateMachine.Transition<Any, Any, Any>))

    /**
     * Posts only data events whose side effect is a game event; anything else returns with nothing
     * posted.
     */
    fun onEvent(it: StateDsl.Event) {
        // Only valid transitions carry a side effect to publish
        val event = (it as? StateDsl.Event.Data)?.sideEffect() as SlotsPresenter.GameEvent? ?: return
        presenter.stateLiveData.postValue(event)
    }

}
