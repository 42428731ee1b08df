/*
 * Holds options grouped by VIP status, each with timed spade items, and filters them against a
 * player's state. getSpadesRange and getAvailableOptions apply the same filter for INFINITE or
 * legend-active players and for ordinary players. Only getSpadesRange has a separate branch for
 * LEGEND, which takes every option. sortOptions reorders the constructor's array in place.
 * getSelectedSpade reads that array through vipLevel2 and selectedIndex, so set both fields before
 * a lookup.
 */
package app.betting

import app.countries.EnumRegistry
import app.player.PlayerState
import app.player.ValueFormat
import app.util.AppHelper.LS

class JalsaLiaHigherLevel(
    private val options: Array<StatusWithItems>?
) : JalsaLiaOptions() {
  var vipLevel2 = EnumRegistry.VipLevel.HIDDEN
  var selectedIndex = 0

  init {
    // Sets the money type and localized labels inherited from JalsaLiaOptions.
    vipLevel = JalsaLiaData.MoneyType.HIGHER_VIP_LEVEL
    statusLabel = LS("status")
    statusVipLabel = LS("status_vip:")
    timeLabel = LS("time")
    timeValueLabel = LS("time:")
  }

  // LEGEND users see every option; INFINITE or legend-active users only legend options
  override fun getSpadesRange(state: PlayerState?): String {
    // min starts at Int.MAX_VALUE and max at 0, so a null state or no matching item passes those
    // unchanged to formatSpadesRange; items 300 and 100 give min 100, max 300.
    var min = Int.MAX_VALUE
    var max = 0
    if (state != null) {
      when {
        state.vipLevel == EnumRegistry.VipLevel.LEGEND -> options?.forEach {
          it.items?.forEach { spades ->
            if (min > spades.amount) min = spades.amount
            if (max < spades.amount) max = spades.amount
          }
        }
        state.vipLevel == EnumRegistry.VipLevel.INFINITE || state.activeState.isLegend -> options?.forEach {
          if (it.status.isLegend)
            it.items?.forEach { spades ->
              if (min > spades.amount) min = spades.amount
              if (max < spades.amount) max = spades.amount
            }
        }
        else -> options?.forEach {
          if (it.status.isAbove(state.vipLevel) && it.status.isAtLeast(state.activeState) &&
              !it.status.isLegend) it.items?.forEach { spades ->
            if (min > spades.amount) min = spades.amount
            if (max < spades.amount) max = spades.amount
          }
        }
      }
    }
    return ValueFormat.formatSpadesRange(min, max)
  }

  /**
   * Builds a new filtered array rather than returning the constructor's; a null state or null
   * options yields null.
   */
  override fun getAvailableOptions(state: PlayerState?): Array<StatusWithItems>? {
    return if (state != null) {
      if (state.vipLevel == EnumRegistry.VipLevel.INFINITE ||
          state.activeState.isLegend ) {
        options?.filter {
          it.status.isLegend
        }?.toTypedArray()
      } else
        options?.filter {
          it.status.run {
            isAbove(state.vipLevel) && isAtLeast(state.activeState) && !isLegend
          }
        }?.toTypedArray()
    } else null
  }

  /**
   * Scans options in order for a status equal to vipLevel2; the return inside the inline forEach
   * exits the whole method, so the first such option with more than selectedIndex items wins, else
   * null.
   */
  fun getSelectedSpade(): JalsaLiaTimeSpade? {
    options?.forEach {
      if (it.status == vipLevel2) {
        it.items?.also { items ->
          if (items.size > selectedIndex) return items[selectedIndex]
        }
      }
    }
    return null
  }

  /**
   * True unless the player's vipLevel reports isLegend.
   */
  fun canUse(user: PlayerState) = !user.vipLevel.isLegend

  /**
   * Sorts in place, reordering the constructor's array: options by status id, then each option's
   * items by timeId; null or single-element collections are skipped.
   */
  fun sortOptions() {
    options?.also {
      if (it.size > 1) it.sortWith(compareBy { option -> option.status.id })
    }
    options?.forEach {
      it.items?.also {
        if (it.size > 1) it.sortWith(compareBy { spade -> spade.timeId })
      }
    }
  }
}
