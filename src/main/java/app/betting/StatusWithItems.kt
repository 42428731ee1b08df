/*
 * Purchase source pairing a VIP level (default HIDDEN) with an optional, possibly null array of
 * items.
 */
package app.betting

import app.countries.EnumRegistry.VipLevel

class StatusWithItems(
    var status: VipLevel = VipLevel.HIDDEN,
    var items: Array<JalsaLiaTimeSpade>? = null
): PurchaseSource
{

    // Computed on every read, so it always follows the current status.
    val statusName: String
        get() = status.nameInCamelCase
}
