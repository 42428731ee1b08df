/*
 * Sealed set of game events: objects stand for signals without data, and classes carry table,
 * settings, mode, seat and status values, so a when over GameEvent can be exhaustive.
 */
package app.state

import app.game.GameState
import app.player.Player

sealed class GameEvent {
    object Reset : GameEvent()
    class TimestampedFlag(val timestamp: Long, val flag: Boolean) : GameEvent()
    object Unknown : GameEvent()
    /**
     * Every parameter has a default, so TableSnapshot() alone gives an active table with id 0, an
     * empty seat list and a null dealerId.
     */
    class TableSnapshot(
        val isActive: Boolean = true,
        val tableId: Long = 0L,
        val arraySeats: ArrayList<*> = ArrayList<Any>(),
        val dealerId: Long? = null
    ) : GameEvent()

    object Cleared : GameEvent()

    /**
     * The table's settings when a game starts: the time it runs for and whether sound is on (the
     * seats read the same flag as vibration).
     */
    class SettingsSnapshot(val timeout: Long, val isSoundEnabled: Boolean) : GameEvent() {
        val isVibrationEnabled: Boolean get() = isSoundEnabled
    }

    object Started : GameEvent()

    object Finished : GameEvent()

    class ModeChanged(val mode: GameState.GameMode) : GameEvent()

    class SeatAssigned(val seatIndex: Int, val payload: Player?) : GameEvent()

    class RecentStatusUpdated(val recentGameStatus: GameState.MessageType) : GameEvent()

    class RecentStatusLoaded(val recentGameStatus: GameState.MessageType) : GameEvent()

    /**
     * Unlike the updated and loaded events, its status is private, so receivers can only react to
     * the event's type.
     */
    class RecentStatusRefreshed(private val recentGameStatus: GameState.MessageType) : GameEvent()

    class GameDetailsUpdated(
        val firstFlag: Boolean,
        val secondFlag: Boolean,
        val time: Long,
        val details: GameState.GameDetails?
    ) : GameEvent()
}
