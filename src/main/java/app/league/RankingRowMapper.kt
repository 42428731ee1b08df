package app.league

import app.countries.EnumRegistry
import app.betting.JalsaLiaSpadeInfo
import app.player.Player

/**
 * Maps a ranking record from the server to a [Player].
 */
internal object RankingRowMapper : (JalsaLiaSpadeInfo) -> Player {
    /**
     * The record's VIP id sets both the real and the displayed VIP level, so the two start out
     * equal.
     */
    override fun invoke(record: JalsaLiaSpadeInfo) = Player().apply {
        setNick(record.nick)
        setId(record.id)
        setVipLevel(EnumRegistry.VipLevel.fromId(record.level))
        setVisibility(EnumRegistry.VipLevel.fromId(record.level))
    }
}
