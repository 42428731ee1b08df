package com.garvirio.casinoGame

import app.game.SlotSpinData
import app.settings.ItemOnReel

/**
 * Wild hold result.
 *
 * @param symbolsGameInfo Symbols
 * @param hitFreeSpin Hit free spin
 * @param betAmount Bet amount
 * @param winAmount Win amount
 * @param reelsPos Reel positions
 * @param drawCards Draw cards
 * @param wildHoldCount Hold cout
 * @param wildsToHold Wilds to hold
 * @param wildsToHoldHistory Holded wilds history
 */
class WildHoldResult(symbolsGameInfo: Array<CharArray>,
                     hitFreeSpin: Boolean,
                     betAmount: Long,
                     winAmount: Long,
                     reelsPos: CharArray,
                     drawCards: CharArray,
                     val wildHoldCount: Long,
                     private val wildsToHold: Array<ItemOnReel>,
                     val wildsToHoldHistory: Array<ItemOnReel>) : SlotSpinData(symbolsGameInfo, hitFreeSpin, betAmount, winAmount, reelsPos, drawCards)
