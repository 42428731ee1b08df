/*
 * Groups bet options by status and answers the base-class queries for one player: the span of bet
 * time ids as formatted text, and the options the player may pick. getSpadesRange narrows to
 * matching options only while isLocked holds, but getAvailableOptions always applies the status
 * checks plus a legend rule. sortOptions reorders the constructor's arrays in place. So
 * getSelectedBet's selectedIndex refers to sorted positions only when sorting ran first.
 */
package app.betting

import app.countries.EnumRegistry
import app.player.PlayerState
import app.player.ValueFormat
import app.util.AppHelper

class BetGroup(private val betOptions: Array<BetOption>?) : JalsaLiaOptions() {

    var status: EnumRegistry.VipLevel = EnumRegistry.VipLevel.HIDDEN
    var selectedIndex: Int = 0

    /**
     * Labels and vipLevel are fixed at construction, with the text fetched through
     * AppHelper.getString.
     */
    init {
        vipLevel = JalsaLiaData.MoneyType.HIGHER_BETS
        statusLabel = AppHelper.getString("bets")
        statusVipLabel = AppHelper.getString("bets:")
        timeLabel = AppHelper.getString("time")
        timeValueLabel = AppHelper.getString("time:")
    }

    override fun getSpadesRange(playerState: PlayerState?): String {

        // These start values let any bet replace them: time ids 3, 7, 5 give min 3 and max 7. If
        // nothing is scanned, formatSpadesRange gets Int.MAX_VALUE and 0 as they are. That happens
        // with a null player, null arrays or no matching option.
        var minTime = Int.MAX_VALUE
        var maxTime = 0

        if (playerState != null) {

            if (isLocked(playerState)) {

                // Only options matching the player's current states count towards the range
                betOptions?.forEach { option: BetOption ->
                    if (option.status.isAbove(playerState.resolveActiveState()) && option.status.isAtLeast(playerState.secondaryState)) {
                        option.bets?.forEach { bet: JalsaLiaTimeSpade ->
                            if (minTime > bet.timeId) minTime = bet.timeId
                            if (maxTime < bet.timeId) maxTime = bet.timeId
                        }
                    }
                }

            } else {

                // When not locked, every bet of every option counts, whatever its status.
                betOptions?.forEach { option: BetOption ->
                    option.bets?.forEach { bet: JalsaLiaTimeSpade ->
                        if (minTime > bet.timeId) minTime = bet.timeId
                        if (maxTime < bet.timeId) maxTime = bet.timeId
                    }
                }

            }
        }

        return ValueFormat.formatSpadesRange(minTime, maxTime)
    }

    override fun getAvailableOptions(playerState: PlayerState?): Array<BetOption>? {
        return if (playerState != null) {
            // An option passes when both status checks hold, and legend statuses also need vip
            // level INFINITE. A null player gives null rather than an empty array.
            betOptions?.filter { option: BetOption ->
                option.status.isAbove(playerState.resolveActiveState()) && option.status.isAtLeast(playerState.secondaryState) &&
                         (!option.status.isLegend() || playerState.vipLevel == EnumRegistry.VipLevel.INFINITE)
            }?.toTypedArray()
        } else {
            null
        }
    }

    /**
     * Returns the bet at selectedIndex from the first option, in array order, whose status equals
     * status and has more than selectedIndex bets. Otherwise it returns null.
     */
    fun getSelectedBet(): JalsaLiaTimeSpade? {
        betOptions?.let {
            for (gem in it) {
                if (gem.status == status && gem.bets != null && gem.bets!!.size > selectedIndex) {
                    return gem.bets!![selectedIndex]
                }
            }
        }
        return null
    }

    /**
     * Never locked when the resolved active state is legend. Otherwise it is locked if vip level
     * is not below INFINITE, or if the active state is below INFINITE and the secondary state is
     * not legend.
     */
    fun isLocked(user: PlayerState): Boolean {
        return !user.resolveActiveState().isLegend() &&
                (!user.vipLevel.isBelow(EnumRegistry.VipLevel.INFINITE) ||
                         (!user.activeState.isAtLeast(EnumRegistry.VipLevel.INFINITE) && !user.secondaryState.isLegend()))
    }

    /**
     * Sorts options by status id, then each option's bets by timeId, both ascending and in place.
     */
    fun sortOptions() {
        if (betOptions != null && betOptions.size > 1) {
            betOptions.sortWith(BetStatusComparator())
        }
        betOptions?.forEach {
            it.bets?.let { bets -> if (bets.size > 1) bets.sortWith(BetLevelComparator()) }
        }
    }

    class BetStatusComparator : Comparator<BetOption> {
        override fun compare(a: BetOption, b: BetOption): Int {
            return compareValues(a.status.id, b.status.id)
        }
    }

    class BetLevelComparator : Comparator<JalsaLiaTimeSpade> {
        override fun compare(a: JalsaLiaTimeSpade, b: JalsaLiaTimeSpade): Int {
            return compareValues(a.timeId, b.timeId)
        }
    }
}
