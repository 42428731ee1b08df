package app.slots.ui

import app.game.SlotSpinData

/**
 * What the slots presenter knows of the running round and the player's choices, read when its
 * state machine publishes an event.
 */
class SlotGameData {
    var isSpinAllowed = true
    var autoPlayRequested = false
    var freeSpinsRequested = false
    var isAutoPlayActive = false
    var isFreeSpinsActive = false
    var viewHistoryData = SlotSpinData(emptyArray(), false, 0L, 0L, CharArray(0), CharArray(0))
    var symbolsGameInfo: Array<CharArray> = emptyArray()
    var lineCount = 0
    var lineBet = 0L
    var winAmount = 0L
    var drawCards = CharArray(0)
    var isGamble = false
    var bet = 0L
    var isAuto = false
    var freeSpinWin = 0L
    var selectedSymbol = Char.MIN_VALUE
    var spins = 0
    var canContinue = false
}
