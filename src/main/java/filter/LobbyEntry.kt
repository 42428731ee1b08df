package filter

import app.countries.EnumRegistry.GameId

/**
 * One game of the lobby as the games manager knows it: its jackpot, players and name colour, and
 * until when it is labelled new.
 */
class LobbyEntry(
    val gid: GameId,
    val gameName: String,
    private val gameNameColor: Int,
    val jackpotValue: Long,
    val playersCount: Int,
    val isActive: Boolean,
    val newExpireDate: Long
) {
    fun nameColor(): Int = gameNameColor
}
