/*
 * Orders WinInfo entries by the wrapped comparator, breaking ties by winValue with the highest
 * first.
 */
package com.garvirio.lobby

import app.filter.WinInfo

class TieBreakComparator(private val comparator: Comparator<WinInfo>) :
    Comparator<WinInfo> {
    override fun compare(w1: WinInfo, w2: WinInfo): Int {
        val criteriaComparison = comparator.compare(w1, w2)
        return if (criteriaComparison != 0) criteriaComparison else compareValues(
            w2.winValue,
            w1.winValue
        )
    }
}
