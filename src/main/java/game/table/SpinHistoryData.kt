package game.table

import app.game.SlotSpinData

/**
 * Only the bonus flag and the multiplier list are added beyond the SlotSpinData fields.
 */
class SpinHistoryData(symbolsGameInfo: Array<CharArray>, isFreeSpin: Boolean, bet: Long, win: Long, reelsPos: CharArray, drawCards: CharArray, private val bonus: Boolean, private val bonusMultipliersList: ArrayList<Int>) : SlotSpinData(symbolsGameInfo, isFreeSpin, bet, win, reelsPos, drawCards) {
    /** The fragment reads the flag, the multipliers and the win under these names. */
    val isBonusRound: Boolean get() = bonus
    val winItems: ArrayList<Int> get() = bonusMultipliersList
    val amount: Long get() = winAmount
}
