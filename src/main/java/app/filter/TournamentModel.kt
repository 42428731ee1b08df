/*
 * Holds one tournament's lobby data and derives its display text, icon paths and sort keys from
 * it. Helpers in the companion object format minutes, fee plus commission, room labels and icon
 * paths, and the instance properties call them with their own fields. gid and duration are fixed
 * at construction, while the other derived properties recompute on each read, so changing
 * isRegistered updates rank, positionText and iconPath at once. rank and endTime are keys for
 * TournamentSortOrder.
 */
package app.filter

import app.countries.EnumRegistry.Currency
import app.countries.EnumRegistry.GameId
import app.countries.EnumRegistry.ShopVisibility
import app.countries.EnumRegistry.VipLevel
import app.player.ValueFormat
import app.util.AppHelper.LS
import app.util.AppHelper.formatLS
import app.util.IdCodec
import java.util.Locale

data class TournamentModel(
    val wid: Long,
    val state: TournamentState,
    val roomStatus: ShopVisibility,
    val isSystemRoom: Boolean,
    val name: String,
    var isRegistered: Boolean,
    val startingTime: Long,
    private val startTime: Long,
    private val durationTime: Long,
    val currency: Currency,
    val entryFee: Long,
    val extraPot: Long,
    val minVipStatus: VipLevel,
    val registeredPlayers: Int,
    private val minRegisteredPlayers: Int,
    private val maxRegisteredPlayers: Int,
    val userPosition: Int,
    val cancelReason: TournamentCancelReason,
) {
    companion object TournamentFormatter {
        /**
         * getCommission reads this as a rate per thousand, so 20 means 2 percent of the amount.
         */
        val conversionRate = 20.0f
        val formatter get() = this

        fun formatDisplayName(roomStatus: ShopVisibility, isSystemRoom: Boolean) = roomStatusName(roomStatus, isSystemRoom)

        /**
         * minutes wins over duration, which wins over 0; the chosen value is divided by 60 with
         * integer division, so 90 gives 1 and 59 gives 0.
         */
        fun formatMinutes(duration: TournamentDuration? = null, minutes: Long? = null): String {
            return formatLS(
                "minutes", (minutes ?: duration?.durationSeconds ?: 0L) / 60
            )
        }

        fun formatEntryFee(amount: Long, currency: Currency): String {
            return ValueFormat.formatLobbyAmountByCurrency(amount, currency)
        }

        fun formatAmountWithPot(amount: Long, currency: Currency): String {
            // A zero amount shows a dash, and a zero commission shows the amount alone through
            // currency.format; otherwise both parts go through the lobby formatter, joined by a
            // plus sign.
            return when {
                amount == 0L -> "-"
                getCommission(amount, currency) == 0L -> String.format(
                    "%s",
                    currency.format(amount)
                )

                else -> String.format(
                    "%s + %s",
                    formatEntryFee(amount, currency),
                    formatEntryFee(getCommission(amount, currency), currency)
                )
            }
        }

        fun formatExtraPot(amount: Long, currency: Currency): String {
            return ValueFormat.formatLobbyAmountByCurrency(amount, currency)
        }

        fun vipLevelName(pVipLevel: VipLevel): String = pVipLevel.getTitle()

        fun getVipIconPath(pVipLevel: VipLevel): String {
            val levelName = pVipLevel.name.lowercase(Locale.getDefault())
            return "images/tournaments_icon_vip_$levelName.png"
        }

        // The rate is applied per thousand of the amount; SPADES amounts carry none.
        fun getCommission(amount: Long, currency: Currency): Long {
            // Example: 5000 in a non-SPADES currency gives 5000 * 0.02 = 100, and toLong truncates
            // the result, so 49 gives 0 and the callers then omit the plus part.
            return if (currency == Currency.SPADES) 0L
            else {
                (amount * (conversionRate / 1000.0f)).toLong()
            }
        }

        fun roomStatusName(roomStatus: ShopVisibility, isSystemRoom: Boolean): String {
            // System rooms always get the club label whatever roomStatus is; statuses other than
            // the three listed get an empty key, and an empty key returns an empty string without
            // a lookup.
            val key = when {
                isSystemRoom -> "club_tournament"
                else -> when (roomStatus) {
                    ShopVisibility.PUBLIC -> "public"
                    ShopVisibility.FRIENDS -> "vip_store_for_friends"
                    ShopVisibility.PRIVATE -> "private"
                    else -> ""
                }
            }
            return if (key.isNotEmpty()) LS(key) else ""
        }

        fun getStatusIconPath(roomStatus: ShopVisibility, isSystemRoom: Boolean): String {
            // System rooms use icon 0; other rooms use the numeric value of roomStatus.code.
            return if (isSystemRoom) "images/tournament_icon_status_0.png"
            else {
                val id = roomStatus.code.toInt()
                "images/tournament_icon_status_${id}.png"
            }
        }
    }

    /**
     * Decoded once from wid at construction; only this class can reassign it.
     */
    var gid: GameId = GameId.fromValue(IdCodec.getGid(this.wid))
        private set

    /**
     * Passes durationTime as minutes, which formatMinutes divides by 60.
     */
    val formattedDuration: String
        get() = formatMinutes(minutes = durationTime)

    var duration: TournamentDuration = TournamentDuration.fromDurationSeconds(durationTime)
        private set

    val endTime: Long
        get() = startTime + durationTime

    val roomTypeLabel: String
        get() = roomStatusName(roomStatus, isSystemRoom)

    fun getIsFull(): Boolean = registeredPlayers == maxRegisteredPlayers
    val entryFeeText: String
        get() = when {
            entryFee == 0L -> "-"
            // Unlike formatAmountWithPot, both parts here use currency.format rather than
            // the lobby formatter.
            getCommission(entryFee, currency) == 0L -> String.format(
                "%s",
                currency.format(entryFee)
            )

            else -> String.format(
                "%s + %s",
                currency.format(entryFee),
                currency.format(getCommission(entryFee, currency))
            )
        }
    val extraPotText: String
        get() = currency.format(extraPot)
    val durationText: String
        get() = duration.iconPath
    val entryFeeFormatted: String
        get() = formatEntryFee(entryFee, currency)
    val extraPotFormatted: String
        get() = formatExtraPot(extraPot, currency)
    val vipIconPath: String
        get() = getVipIconPath(minVipStatus)
    /**
     * A registered entry with a positive position ranks by that position; every other entry gets
     * Long.MAX_VALUE, so in an ascending sort position 3 comes before any unranked tournament.
     */
    val rank: Long
        get() = if (isRegistered && userPosition > 0) userPosition.toLong() else Long.MAX_VALUE
    val positionText: String
        get() = if (state.isAfterRegistration) ValueFormat.formatIntZeroAsDash(userPosition) else {
            if (isRegistered) LS("tournament_registered") else LS("not_registered")
        }
    val iconPath: String
        get() = if (isRegistered) "images/tournaments_icon_position_1.png"
        else "images/tournaments_icon_position_0.png"
    val registeredPlayersText: String
        get() = "${ValueFormat.formatInt(registeredPlayers)} / ${ValueFormat.formatInt(maxRegisteredPlayers)}"
    val statusIconPath: String
        get() = getStatusIconPath(roomStatus, isSystemRoom)
}
