/*
 * Orders WinInfo entries by balance, highest first, by swapping arguments.
 */
package com.garvirio.lobby

import app.filter.WinInfo

class ScoreDescComparator : Comparator<WinInfo> {
    override fun compare(w1: WinInfo, w2: WinInfo): Int {
        return compareValues(w2.balance, w1.balance)
    }
}
