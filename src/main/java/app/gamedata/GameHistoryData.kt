/*
 * Holds one decoded history record: its start/end range, two timestamps, reel symbols and stops,
 * wins, a trigger flag, pending count and bonus indexes.
 */
package app.gamedata

import app.filter.SymbolWinResult
import app.settings.RangeBase

class GameHistoryData(
    start: Long, end: Long
) : RangeBase(start, end) {
    var pendingCount = 0
    var firstTimestamp: Long? = null
    var lastTimestamp: Long? = null
    var symbols: CharArray? = null
    var reelStops: CharArray? = null
    var wins: ArrayList<SymbolWinResult>? = null
    var isTriggered = false
    /**
     * Starts as an empty list, not null.
     */
    var bonusIndexes = ArrayList<Int>()
}
