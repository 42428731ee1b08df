package game.table

import app.game.SlotSpinData

/**
 * The chest game's bet summary: the spin data of the round plus its bonus mode and the bonus
 * multipliers offered.
 */
class GameViewModel(
    symbolsGameInfo: Array<CharArray>,
    isFreeSpin: Boolean,
    betAmount: Long,
    winAmount: Long,
    reelsPos: CharArray,
    drawCards: CharArray,
    val bonusMode: Boolean,
    val bonusMultipliers: ArrayList<Int>
) : SlotSpinData(symbolsGameInfo, isFreeSpin, betAmount, winAmount, reelsPos, drawCards)
