package app.filter

import app.countries.EnumRegistry

/**
 * Lobby statistics of one game type: its open tables and players.
 */
class GameEntry(@JvmField val gameType: EnumRegistry.GameId, @JvmField val tables: Long, @JvmField val players: Int)
