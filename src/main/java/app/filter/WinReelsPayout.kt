/*
 * Adds the winning reel rows behind a payout to the cash amount and divisor.
 */
package app.filter

class WinReelsPayout(divisor: Int, cash: Long, val winReels: ArrayList<ArrayList<Short>>) : Payout(divisor, null, cash)
