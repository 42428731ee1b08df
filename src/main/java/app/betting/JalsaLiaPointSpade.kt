/*
 * Point bet amount whose points come from JalsaLiaData.arrayPoints at index.
 */
package app.betting

class JalsaLiaPointSpade(var index: Int = 0, amount: Int = 0) : BetAmount(amount), PurchaseSource {
  fun getPoints() = JalsaLiaData.arrayPoints[index]
}
