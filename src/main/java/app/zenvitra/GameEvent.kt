/*
 * Events the presenter sends to the fragment: a HistoryData record, or an exit signal.
 */
package app.zenvitra

import app.presenter.PresenterEvent

sealed class GameEvent : PresenterEvent {
    class HistoryEvent(private val historyData: HistoryData) : GameEvent() {
        fun getHistoryData(): HistoryData = historyData
    }

    object ExitEvent : GameEvent()
}
