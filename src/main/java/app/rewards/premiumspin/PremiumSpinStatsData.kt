/*
 * A mutable row for the stats table. setSpinValues copies a tier's numbers, while
 * missingVipPoints, isComplete and infoText decide which widgets the adapter shows.
 */
package app.rewards.premiumspin

import app.countries.EnumRegistry.Gem

data class PremiumSpinStatsData(
    override var jackpotPercent: Float = 0f,
    var startWheelValue: Short = 0,
    var vipPoints: Long = 0,
    val todayPurchasePackage: Gem = Gem.UNDEFINED
) : SpinInfoBase() {
    var missingVipPoints: Long = 0
    var isComplete: Boolean = false
    var infoText: String = ""


    fun setSpinValues(p: Float, w: Short, vip: Long) {
        jackpotPercent = p
        startWheelValue = w
        vipPoints = vip
    }
}
