/*
 * Sealed game event type, whose history event carries a WildHoldResult.
 */
package com.garvirio.casinoGame

sealed class GameEvent : app.presenter.GameEvent {

    class HistoryEvent(val historyData: WildHoldResult) : GameEvent()
}
