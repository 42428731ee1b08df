/*
 * An immutable row of the tier table. packageImage and packageCost look up resources for
 * todayPurchasePackage on every read, and the adapter reads them only for gem rows.
 */
package app.rewards.premiumspin

import app.countries.EnumRegistry.Gem
import app.player.BankPackageResources

data class PremiumSpinInfoData(
    val vipPoints: Long,
    val todayPurchasePackage: Gem,
    override val jackpotPercent: Float,
    val startWheelValue: Short
) : SpinInfoBase() {
    val packageImage: String
        get() = BankPackageResources.getImagePath(todayPurchasePackage)

    val packageCost: Int
        get() = BankPackageResources.getTitleRes(todayPurchasePackage)
}
