/*
 * Game setup decoded from the info message: reel strips, per-symbol weights and jackpot entries.
 */
package app.gamedata

import app.settings.LongRange

class GameInfoData(
    start: Long, end: Long
) : LongRange(start, end) {
    var jackpotMap = HashMap<Int, Int>()

    var reels: Array<CharArray>? = null

    var reelWeights: Array<ShortArray>? = null
}
