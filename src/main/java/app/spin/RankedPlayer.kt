/*
 * Extends PlayerData with score, type code and bonus, resolving typeCode through
 * EnumRegistry.VipLevel and widening rank to Long.
 */
package app.spin

import app.countries.EnumRegistry
import app.player.PlayerData

class RankedPlayer(id: Long, val score: Long, nick: String, val typeCode: Short, coins: Long, rank: Short, val bonus: Long)
    : PlayerData(
    id,
    nick,
    EnumRegistry.VipLevel.fromId(typeCode),
    coins,
    rank.toLong()
)
