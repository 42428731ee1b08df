/*
 * Adds the reel items behind a payout to the cash amount and divisor.
 */
package app.filter

import app.settings.ItemOnReel

class ItemsOnReelsPayout(divisor: Int, cash: Long, val itemsOnReels: ArrayList<ItemOnReel>) : Payout(divisor, null, cash)
