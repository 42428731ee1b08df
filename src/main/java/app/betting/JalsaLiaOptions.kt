/*
 * Base for option sets that expose a money type, four display labels, a range string and an option
 * list per player state; computeRange gives subclasses a shared min/max scan.
 */
package app.betting

import app.player.PlayerState

abstract class JalsaLiaOptions {
  var vipLevel = JalsaLiaData.MoneyType.NONE
  var statusLabel = ""
  var statusVipLabel = ""
  var timeLabel = ""
  var timeValueLabel = ""

  class SpadesRange(val min: Int, val max: Int)

  abstract fun getSpadesRange(state: PlayerState? = null): String
  abstract fun getAvailableOptions(state: PlayerState? = null): Array<out PurchaseSource>?

  fun <T : BetAmount> computeRange(spadesArray: Array<T>): SpadesRange {
    // An empty array leaves min at Int.MAX_VALUE and max at 0; amounts 5, 2, 9 give min 2, max 9.
    var min = Int.MAX_VALUE
    var max = 0
    spadesArray.forEach {
      if (min > it.amount) min = it.amount
      if (max < it.amount) max = it.amount
    }
    return SpadesRange(min, max)
  }
}
