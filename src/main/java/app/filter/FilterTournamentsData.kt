/*
 * Narrows a list of tournaments to those that satisfy every criterion the user picked.
 * filterTournaments gets one predicate per criterion from createFilters, keeps only the
 * tournaments for which all predicates pass, and copies them into a new ArrayList, leaving the
 * input list unchanged. Each matches method checks one criterion. Several of them let everything
 * through when their setting is NONE, null or empty, but an option list whose entries are all
 * unchecked can reject everything. equals and hashCode cover all nine constructor fields.
 */
package app.filter

import app.countries.EnumRegistry
import app.tournament2.EntryFeeFilter.EntryFeeOption
import app.tournament2.TournamentDurationFilter.DurationOption
import app.tournament2.TournamentStateFilter.StateOption
import app.tournament2.TournamentStatusFilter.StatusOption

class FilterTournamentsData(
    private val gid: EnumRegistry.GameId,
    private val arrayDurationFilterData: ArrayList<DurationOption>,
    private val minVipStatus: EnumRegistry.VipLevel?,
    private val maxVipStatus: EnumRegistry.VipLevel?,
    private val arrayStatusFilterData: ArrayList<StatusOption>,
    private val arrayStateFilterData: ArrayList<StateOption>,
    private val arrayEntryFeeFilterData: ArrayList<EntryFeeOption>,
    private val minExtraPot: Long,
    private val currency: EnumRegistry.Currency
): TournamentFilter {

    override fun filterTournaments(list: ArrayList<TournamentModel>): ArrayList<TournamentModel> {
        val newList = ArrayList<TournamentModel>()
        // filter returns a List, so the result is copied into an ArrayList to meet the interface's
        // return type.
        applyFilters(list,createFilters(this)).toCollection(newList)
        return newList
    }

    private fun applyFilters(tournaments: List<TournamentModel>, filters: List<(TournamentModel) -> Boolean>): List<TournamentModel> {
        return tournaments.filter { tournament -> filters.all { filter -> filter(tournament) } }
    }

    /**
     * all stops at the first false predicate, so the cheap game-id check runs first and most
     * tournaments are rejected before the list-scanning checks.
     */
    private fun createFilters(data: FilterTournamentsData): List<(TournamentModel) -> Boolean> {
        return listOf<(TournamentModel) -> Boolean>(
            { data.matchesGid(it.gid) },
            { data.matchesDuration(it.duration) },
            { data.matchesVip(it.minVipStatus) },
            { data.matchesStatus(it.roomStatus, it.isSystemRoom) },
            { data.matchesState(it.state) },
            { data.matchesEntryFee(it.entryFee) },
            { data.matchesExtraPot(it.extraPot) },
            { data.matchesCurrency(it.currency) }
        )
    }

    // True when every state option is checked, so the state filter lets everything through.
    private fun hasNoActiveStateFilter(): Boolean {
        // On an empty state list this also returns true, so no state filtering happens.
        return arrayStateFilterData.none { !it.isChecked }
    }

    fun matchesCurrency(pCurrency: EnumRegistry.Currency): Boolean {
        // A NONE setting accepts every currency, and otherwise the currencies must be equal.
        return currency == EnumRegistry.Currency.NONE || currency == pCurrency
    }

    fun matchesDuration(tournamentDuration: TournamentDuration): Boolean {
        // An empty duration list passes everything. A non-empty list with nothing checked passes
        // nothing, because firstOrNull finds no match.
        if (arrayDurationFilterData.isNotEmpty()) {
            return arrayDurationFilterData.firstOrNull { it.isChecked && it.tournamentDuration == tournamentDuration } != null
        }
        return true
    }

    fun matchesEntryFee(l:Long):Boolean {
        // Entry 0 is an inclusive lower bound and entry 1 an inclusive upper bound, each applied
        // only when checked; the list must hold at least two entries or this throws. With [0]
        // checked at 100 and [1] unchecked, a fee of 50 fails and 150 passes.
        return (!arrayEntryFeeFilterData[0].isChecked || l >= arrayEntryFeeFilterData[0].value)
                && (!arrayEntryFeeFilterData[1].isChecked || l <= arrayEntryFeeFilterData[1].value)
    }

    fun matchesExtraPot(l:Long):Boolean {
        // Inclusive, so a pot exactly equal to minExtraPot passes.
        return l >= minExtraPot
    }

    fun matchesGid(tournamentGid:EnumRegistry.GameId):Boolean {
        // When the filter's own game id reports isNone, tournaments of every game pass.
        if (gid.isNone) return true

        return tournamentGid == gid
    }


    fun matchesState(tournamentState: TournamentState): Boolean {
        if (hasNoActiveStateFilter()) { return true }
        // With at least one option unchecked, the tournament passes only if a checked option
        // carries its exact state.
        return arrayStateFilterData.any { it.isChecked && it.tournamentState == tournamentState }
    }

    fun matchesStatus(roomStatus:EnumRegistry.ShopVisibility, privateState:Boolean):Boolean {
        return when {
            privateState -> {
                // Club (system) rooms ignore roomStatus and pass if the club option is checked.
                arrayStatusFilterData.any { it.tournamentStatusType.isClub() && it.isChecked }
            }
            else -> {
                // Non-system rooms pass when any checked option's status type accepts the room's
                // visibility; if every option is unchecked, no room passes.
                arrayStatusFilterData.any { it.isChecked && it.tournamentStatusType.matchesRoomStatus(roomStatus) }
            }

        }
    }


    fun matchesVip(tournamentMinVip: EnumRegistry.VipLevel):Boolean {
        // A null bound leaves that side open. Both bounds are tested against the tournament's
        // minimum VIP level, so with both null every tournament passes.
        val matchesMinVip = minVipStatus?.let { !tournamentMinVip.isBelow(it) } ?: true
        val matchesMaxVip = maxVipStatus?.let { !tournamentMinVip.isAbove(it) } ?: true
        return matchesMinVip && matchesMaxVip
    }


    /**
     * The ArrayList fields compare element by element, so equality depends on the options' own
     * equals and on their order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterTournamentsData) return false
        if (gid != other.gid) return false
        if (arrayDurationFilterData != other.arrayDurationFilterData) return false
        if (minVipStatus != other.minVipStatus) return false
        if (maxVipStatus != other.maxVipStatus) return false
        if (arrayStatusFilterData != other.arrayStatusFilterData) return false
        if (arrayStateFilterData != other.arrayStateFilterData) return false
        if (arrayEntryFeeFilterData != other.arrayEntryFeeFilterData) return false
        if (minExtraPot != other.minExtraPot) return false
        if (currency != other.currency) return false

        return true
    }

    override fun hashCode(): Int {
        var result = gid.hashCode()
        result = 31 * result + arrayDurationFilterData.hashCode()
        // A null VIP bound adds 0, matching equals, which treats two nulls as equal.
        result = 31 * result + (minVipStatus?.hashCode() ?: 0)
        result = 31 * result + (maxVipStatus?.hashCode() ?: 0)
        result = 31 * result + arrayStatusFilterData.hashCode()
        result = 31 * result + arrayStateFilterData.hashCode()
        result = 31 * result + arrayEntryFeeFilterData.hashCode()
        result = 31 * result + minExtraPot.hashCode()
        result = 31 * result + currency.hashCode()
        return result
    }

    override fun toString(): String {
        return "FilterTournamentsData(" +
                "gid=$gid, " +
                "arrayDurationFilterData=$arrayDurationFilterData, " +
                "minVipStatus=$minVipStatus, " +
                "maxVipStatus=$maxVipStatus, " +
                "arrayStatusFilterData=$arrayStatusFilterData, " +
                "arrayStateFilterData=$arrayStateFilterData, " +
                "arrayEntryFeeFilterData=$arrayEntryFeeFilterData, " +
                "minExtraPot=$minExtraPot, " +
                "currency=$currency)"
    }
}
