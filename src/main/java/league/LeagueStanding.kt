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
     * Exposed as a plain field for Java callers; starts empty, never null.
     */
    @JvmField
    var entries: Array<Int?> = emptyArray()
}
