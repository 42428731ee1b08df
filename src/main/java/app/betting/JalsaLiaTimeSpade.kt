/*
 * Bet amount whose display text is JalsaLiaData.arrayTimeId at timeId.
 */
package app.betting

open class JalsaLiaTimeSpade(
    var timeId: Int = 0,
    amount: Int = 0
) : BetAmount(amount), PurchaseSource {
  fun getTimeText(): String {
    return JalsaLiaData.arrayTimeId[timeId]
  }
}
