/*
 * Holds one parsed spin result: big-win, jackpot and draw flags, bonus-spin counters, winning
 * lines, scatter positions and wilds to hold.
 */
package app.casino.events

import app.filter.ItemsOnReelsPayout
import app.filter.SymbolWinResult
import app.settings.ItemOnReel

data class GameResultData(
    var pIsBigWin: Boolean = false,
    var pIsJackpot: Boolean = false,
    var pIsDraw: Boolean = false,
    var pBonusSpinsLeft: Short = 0,
    var pBonusSpinsSums: Short = 0,
    var pWinLines: ArrayList<SymbolWinResult>? = null,
    var pScattersOnReels: ItemsOnReelsPayout? = null,
    var pWildsToHold: ArrayList<ItemOnReel>? = null
)
