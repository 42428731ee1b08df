package app.filter

/**
 * Like WinReelsPayout, passes null as the base payout id to Payout.
 */
class ItemsOnReelsPayout(divisor: Int, cash: Long, val itemsOnReels: ArrayList<ArrayList<Short>>) : Payout(divisor, null, cash)
