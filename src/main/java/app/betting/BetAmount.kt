package app.betting

/**
 * An option with its cost in spades.
 */
open class BetAmount(var amount: Int = 0) {
  val spades: Int
    get() = amount
}
