/*
 * Orders payouts by ascending cash, so sorting puts the smallest win first.
 */
package com.garvirio.casinoGame

import app.filter.Payout

class WinDataComparator : java.util.Comparator<Payout> {
    public override fun compare(winData: Payout, otherWinData: Payout): Int {
        return compareValues(
            winData.cash,
            otherWinData.cash
        )
    }
}
