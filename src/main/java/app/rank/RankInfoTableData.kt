package app.rank

import app.countries.EnumRegistry.Gem
import app.countries.EnumRegistry.LootboxType
import app.player.BankPackageResources

data class RankInfoTableData(val paymentPackage: Gem, val boxToOpenCount: String) {

    /**
     * Both are looked up from the package each time they are read, not stored.
     */
    val packageImagePath: String get() = BankPackageResources.packageImagePath(paymentPackage)

    val packageAmount: Int get() = BankPackageResources.packageColor(paymentPackage)

    val chestLevel: LootboxType get() = paymentPackage.packageChest
}
