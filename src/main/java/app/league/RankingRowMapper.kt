package app.league

import app.countries.EnumRegistry
import app.player.Player
import matches.MatchRecord

/**
 * Maps a ranking record from the server to a [Player].
 */
internal object RankingRowMapper : (MatchRecord) -> Player {
    /**
     * The record's VIP id sets both the real and the displayed VIP level, so the two start out
     * equal.
     */
    override fun invoke(record: MatchRecord) = Player().apply {
        setNick(record.nick())
        setUserId(record.userId())
        setVipLevel(EnumRegistry.VipLevel.fromId(record.vipId()))
        setDisplayedVipLevel(EnumRegistry.VipLevel.fromId(record.vipId()))
    }
}
