package league

import app.betting.JalsaLiaSpadeInfo

/**
 * Losses comes before the base fields in the constructor, unlike wins and draws.
 */
class LeagueStanding(
    val losses: Long,
    id: Long, nick: String, level: Short,
    val wins: Long, val draws: Long, private val rank: Short) : JalsaLiaSpadeInfo(id, nick, level)
{
    /**
     * The count of each tier (LeagueTier order), a plain field for the dispatcher; starts empty,
     * never null.
     */
    @JvmField
    var tiers: Array<Int?> = emptyArray()

    val entries: Array<Int?> get() = tiers
}
