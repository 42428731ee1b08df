package app.zenvitra

import app.game.SlotSpinData

/** The zenvitra round's bet summary: the spin data plus the bet of the bonus round. */
class BetSummary(
    symbolsGameInfo: Array<CharArray>,
    isFreeSpin: Boolean,
    betAmount: Long,
    winAmount: Long,
    reelsPos: CharArray,
    drawCards: CharArray,
    val bonusBet: Long
) : SlotSpinData(symbolsGameInfo, isFreeSpin, betAmount, winAmount, reelsPos, drawCards)
