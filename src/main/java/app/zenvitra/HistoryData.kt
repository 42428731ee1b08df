package app.zenvitra

import app.game.SlotSpinData

/**
 * A spin record from the history, plus the time it was played.
 */
class HistoryData(
    symbolsGameInfo: Array<CharArray>,
    freeSpin: Boolean,
    betAmount: Long,
    winAmount: Long,
    reelsPos: CharArray,
    drawCards: CharArray,
    private val timestamp: Long
) : SlotSpinData(symbolsGameInfo, freeSpin, betAmount, winAmount, reelsPos, drawCards) {

    /**
     * Gives back the timestamp passed to the constructor, unchanged.
     */
    fun getTimestamp(): Long = timestamp

    /** The screen reads the drawn cards, the free-spin flag, the win and the spins left under these names. */
    val content: CharArray get() = drawCards
    val isInitial: Boolean get() = isFreeSpin
    val amount: Long get() = winAmount
    val histIndex: Long get() = timestamp
}
