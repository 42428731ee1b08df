/*
 * Pairs a status with its bets; getStatusName looks up the status name through GiftNames.
 */
package app.betting

import app.countries.EnumRegistry

class BetOption(var status: EnumRegistry.VipLevel = EnumRegistry.VipLevel.HIDDEN, var bets: Array<JalsaLiaTimeSpade>? = null) : PurchaseSource {

    fun getStatusName(): String {
        return JalsaLiaData.GiftNames.nameOf(status)
    }
}
