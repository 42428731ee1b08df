/*
 * Table-specific presenter events carrying restored spin history, a reel stop index, or
 * bonus-round data.
 */
package game.table

sealed class GameEvent : app.presenter.GameEvent
{
    class HistoryEvent(val historyData: SpinHistoryData): GameEvent()
    class StopIndexEvent(val stopIndex: Int): GameEvent()
    class BonusEvent(val timestamp: Long, val count: Int, val bonusMultipliers: Array<Int>): GameEvent()
}
