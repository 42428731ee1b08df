package app.filter

/**
 * A paying line of a spin: the line, how many symbols of symbolId it shows, and the cash it won.
 */
class SymbolWinResult(divisor: Int, val winLine: Short, val index: Short, symbolId: Short, cash: Long) :
    Payout(divisor, symbolId, cash) {
    val lineIndex: Int get() = winLine.toInt()
    val visibleCount: Int get() = index.toInt()
    val formattedAmount: String get() = formattedCash
}
