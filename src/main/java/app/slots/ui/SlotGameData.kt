package app.slots.ui

import app.game.AbstractRound
import app.game.SlotSpinData

/**
 * What the slots presenter knows of the running round and the player's choices, read when its
 * state machine publishes an event.
 */
class SlotGameData(private val round: () -> AbstractRound) {
    var isSpinAllowed = true
    var autoPlayRequested = false
    var freeSpinsRequested = false
    var isAutoPlayActive = false
    var isFreeSpinsActive = false
    /** The running round's record for the history view (each game's own kind). */
    val viewHistoryData: SlotSpinData get() = round().betSummary
    var symbolsGameInfo: Array<CharArray> = emptyArray()
    var lineCount = 0
    var lineBet = 0L
    /** The running round's win, as the presenters' own events read it. */
    val winAmount: Long get() = round().winAmount
    var drawCards = CharArray(0)
    var isGamble = false
    var bet = 0L
    var isAuto = false
    var freeSpinWin = 0L
    var selectedSymbol = Char.MIN_VALUE
    var spins = 0
    var canContinue = false
}
