package game.table

import app.game.SlotSpinData

/**
 * Only the bonus flag and the multiplier list are added beyond the SlotSpinData fields.
 */
class SpinHistoryData(symbolsGameInfo: Array<CharArray>, isFreeSpin: Boolean, bet: Long, win: Long, reelsPos: CharArray, drawCards: CharArray, private val bonus: Boolean, private val bonusMultipliersList: ArrayList<Int>) : SlotSpinData(symbolsGameInfo, isFreeSpin, bet, win, reelsPos, drawCards)
