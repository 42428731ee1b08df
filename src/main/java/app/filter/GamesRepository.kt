package app.filter

import app.countries.EnumRegistry
import app.player.GamesManager

/**
 * The games and lobby sections the player can open (implemented by GamesManager).
 */
interface GamesRepository {
    fun getSections(): List<EnumRegistry.Section>
    fun getSummaryText(): String
    fun isMenuEnabled(): Boolean
    val appKey: String
    fun hasPendingBadge(includeGames: Boolean): Boolean
    fun hasFreeSpins(gid: Long): Boolean
    fun getFreeSpins(gid: Long): GamesManager.FreeSpins?
}
