/*
 * Offers every timed spade option to any player, ignoring state, with an index-based selection.
 */
package app.betting

import app.player.PlayerState
import app.player.ValueFormat
import app.util.AppHelper.LS

class JalsaLiaTimeOptions(
    private val options: Array<JalsaLiaTimeSpadeOption>?
) : JalsaLiaOptions() {
  var selectedIndex = 0

  init {
    vipLevel = JalsaLiaData.MoneyType.VIP_TURBO_PLUS
    statusLabel = LS("time")
    statusVipLabel = LS("time:")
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

  fun getSelectedOption() = options?.let { if (it.size > selectedIndex) it[selectedIndex] else null }

  fun canUse(user: PlayerState) = true

  /**
   * Sorts the constructor's array in place by timeId, so holders of that array see the new order.
   */
  fun sortOptions() {
    options?.also {
      if (it.size > 1) it.sortWith(compareBy { option -> option.timeId })
    }
  }
}
