/*
 * Mutable holder pairing a game id, a send time and an optional player list.
 */
package app.betting

import app.countries.EnumRegistry
import app.player.PlayerData

data class JalsaLiaChatGifts(
    var gid: EnumRegistry.GameId = EnumRegistry.GameId.NONE,
    var sendTime: Long = 0,
    var arrayPlayerData: ArrayList<PlayerData>? = null
)
