/*
 * Maps each Gem package type to its display resources: a title resource id, an asset image path
 * and a name looked up by numeric id. Each when lists seven gems and sends any other value to the
 * amber entries.
 */
package app.player

import app.core.ResourceIdsPrimary
import app.countries.EnumRegistry

abstract class BankPackageResources {

    companion object {

        /**
         * The else keeps a result for any Gem constant beyond the seven listed, giving the amber
         * title.
         */
        fun getTitleRes(packageType: EnumRegistry.Gem): Int {
            return when (packageType) {
                EnumRegistry.Gem.AMBER -> ResourceIdsPrimary.packageAmber
                EnumRegistry.Gem.AMETHYST -> ResourceIdsPrimary.packageAmethyst
                EnumRegistry.Gem.TOPAZ -> ResourceIdsPrimary.packageTopaz
                EnumRegistry.Gem.SAPPHIRE -> ResourceIdsPrimary.packageSapphire
                EnumRegistry.Gem.RUBY -> ResourceIdsPrimary.packageRuby
                EnumRegistry.Gem.EMERALD -> ResourceIdsPrimary.packageEmerald
                EnumRegistry.Gem.DIAMOND -> ResourceIdsPrimary.packageDiamond
                else -> ResourceIdsPrimary.packageAmber
            }
        }

        /**
         * Gets the asset path for the package image based on the package type.
         */
        fun getImagePath(packageType: EnumRegistry.Gem): String {
            // Returns a path inside the app's assets rather than a resource id; unlisted gems get
            // the amber image.
            return when (packageType) {
                EnumRegistry.Gem.AMBER -> "images/bank_purchase_amber.png"
                EnumRegistry.Gem.AMETHYST -> "images/bank_purchase_amethyst.png"
                EnumRegistry.Gem.TOPAZ -> "images/bank_purchase_topaz.png"
                EnumRegistry.Gem.SAPPHIRE -> "images/bank_purchase_sapphire.png"
                EnumRegistry.Gem.RUBY -> "images/bank_purchase_ruby.png"
                EnumRegistry.Gem.EMERALD -> "images/bank_purchase_emerald.png"
                EnumRegistry.Gem.DIAMOND -> "images/bank_purchase_diamond.png"
                else -> "images/bank_purchase_amber.png"
            }
        }

        /**
         * Converts a stored Short id back to a Gem with fromId, then takes that Gem's name.
         */
        fun getPackageName(index: Short): String {
            return EnumRegistry.Gem.fromId(index).getName()
        }
    }
}
