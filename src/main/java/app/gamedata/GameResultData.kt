/*
 * Status result payload: big-win, jackpot and draw flags, line wins, and scatter positions with
 * their payout.
 */
package app.gamedata

import app.filter.ItemsOnReelsPayout
import app.filter.SymbolWinResult

data class GameResultData(
    var pIsBigWin: Boolean = false,

    var pIsJackpot: Boolean = false,

    var pIsDraw: Boolean = false,

    var pWinLines: ArrayList<SymbolWinResult>? = null,
    var pScattersOnReels: ItemsOnReelsPayout? = null
)
