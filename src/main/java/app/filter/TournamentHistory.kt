package app.filter

import app.countries.EnumRegistry.Currency
import app.countries.EnumRegistry.GameId
import app.countries.EnumRegistry.ShopVisibility
import app.countries.EnumRegistry.VipLevel
import app.player.numberFormatWithDots
import app.util.AppHelper.formatLS
import app.util.IdCodec

data class TournamentHistory(
    val number:           Long,
    val wid:              Long,
    val roomStatus:       ShopVisibility,
    val isSystemRoom:     Boolean,
    val name:             String,
    val registeredPlayers: Long,
    val userPosition:     Long,
    val currency:         Currency,
    val entryFee:         Long,
    val extraPot:         Long,
    val minVipStatus:     VipLevel,
    val potValue:         Long,
    val payableCount:     Long,
    val startTime:        Long,
    val durationTime:     Long  // raw seconds
) {

    /**
     * Game type derived from the game id encoded in [wid].
     */
    var gameType: GameId = GameId.fromValue(IdCodec.getGid(wid))
        /**
         * Derived once from wid at construction and not part of the equality of this data class.
         */
        private set

    // Formatted strings — built on demand, no stored redundancy
    val numberText: String
        get() = numberFormatWithDots(this.number)

    /**
     * Integer division truncates: 599 seconds shows as 9 minutes, under 60 shows 0.
     */
    val durationText: String
        get() = formatLS("minutes", durationTime / 60)

    val entryFeeFormatted: String
        get() = TournamentModel.formatEntryFee(this.entryFee, this.currency)

    val extraPotFormatted: String
        get() = TournamentModel.formatExtraPot(this.extraPot, this.currency)

    /**
     * Assumes startTime and durationTime share a unit; durationTime is in seconds.
     */
    val endTime: Long
        get() = startTime + durationTime

    /** The time the tournament ends, by which the dispatcher sorts the history. */
    val finishTime: Long
        get() = endTime

    val statusText: String
        get() = TournamentModel.roomStatusName(this.roomStatus, this.isSystemRoom)
}
