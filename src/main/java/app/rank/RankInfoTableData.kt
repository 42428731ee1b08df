/*
 * Pairs a payment gem with a box count label, and derives the package image, a color resource id
 * and the matching chest level from that gem.
 */
package app.rank

import app.countries.EnumRegistry.Gem
import app.countries.EnumRegistry.LootboxType
import app.player.BankPackageResources

data class RankInfoTableData(val paymentPackage: Gem, val boxToOpenCount: String) {

    val packageImagePath: String get() = BankPackageResources.getImagePath(paymentPackage)

    val packageAmount: Int get() = BankPackageResources.getTitleRes(paymentPackage)

    /**
     * This runs a fresh search on every read and throws if no lootbox type's gem name matches the
     * package name.
     */
    val chestLevel: LootboxType get() = LootboxType.values().first { it.getGem() == paymentPackage.getName() }
}
