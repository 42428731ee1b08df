/*
 * Offers every point spade to any player, ignoring state, with an index-based selection.
 */
package app.betting

import app.player.PlayerState
import app.player.ValueFormat
import app.util.AppHelper.LS

class JalsaLiaPointsOptions(
    private val options: Array<JalsaLiaPointSpade>?
) : JalsaLiaOptions() {
  var selectedIndex = 0

  init {
    vipLevel = JalsaLiaData.MoneyType.VIP_POINTS_PURCHASE
    statusLabel = LS("points")
    statusVipLabel = LS("points:")
  }

  /**
   * Null options gives an empty string; otherwise computeRange's min and max are formatted.
   */
  override fun getSpadesRange(state: PlayerState?): String {
    return options?.run {
      computeRange(this).run {
        ValueFormat.formatSpadesRange(min, max)
      }
    } ?: ""
  }

  override fun getAvailableOptions(state: PlayerState?) = options

  /**
   * Returns the entry at selectedIndex, or null when options is null or the index is past the end.
   */
  fun getSelectedOption() = options?.let { if (it.size > selectedIndex) it[selectedIndex] else null }

  fun canUse(user: PlayerState) = true

  fun sortOptions() {
    options?.also {
      if (it.size > 1) it.sortWith(compareBy { option -> option.index })
    }
  }
}
