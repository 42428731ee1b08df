/*
 * Wraps a BankPaymentModel and derives display values from it: price text, badge label and colors,
 * a gradient background and formatted reward counts. A Play Billing ProductDetails can be
 * selected; selecting a different one copies its id, type, price data, title and description into
 * the model's fields. Most getters then read those model fields back. Badge colors, label and text
 * color are each chosen by the model's PacketType. Reward getters pass the model's counters
 * through ValueFormat.
 */
package app.bankpayment

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import app.core.ResourceIdsPrimary
import app.countries.EnumRegistry
import app.filter.BankPaymentModel
import app.filter.BankPaymentModel.PacketType
import app.player.BankPackageResources
import app.player.ValueFormat
import app.util.AppHelper
import com.android.billingclient.api.ProductDetails

class BankProduct(val bankPaymentModel: BankPaymentModel) {
    /**
     * Last value given to setSelectedProduct; it stays null until one is set.
     */
    private var selectedProduct: ProductDetails? = null


    /**
     * Copies the product into the model under the model's own field names: id to title, type to
     * subtitle, formatted price to imageName, price in micros to iconName, currency code to
     * badgeText, product title to description and product description to footer. With no selection
     * the model is left as it was.
     */
    private fun applyProduct() {
        selectedProduct?.let {
            bankPaymentModel.title = it.productId
            bankPaymentModel.subtitle = it.productType
            bankPaymentModel.imageName = it.oneTimePurchaseOfferDetails?.formattedPrice.toString()
            bankPaymentModel.iconName = it.oneTimePurchaseOfferDetails?.priceAmountMicros.toString()
            bankPaymentModel.badgeText = it.oneTimePurchaseOfferDetails?.priceCurrencyCode.toString()

            bankPaymentModel.description = it.title
            bankPaymentModel.footer = it.description
        }
    }



    /**
     * Re-applies only when the new value differs by equals, so repeating the same product doesn't
     * rewrite the model. Passing null clears the selection but keeps the values already copied
     * into the model.
     */
    fun setSelectedProduct(value: ProductDetails?) {
        if (selectedProduct != value) {
            selectedProduct = value
            applyProduct()
        }
    }

    fun getSelectedProduct(): ProductDetails? {
        return selectedProduct
    }


    /**
     * Builds a new left-to-right gradient from the PacketType colors on every call, with a
     * 10-pixel corner radius.
     */
    private fun createBackground(context: Context, type: PacketType): Drawable {
        val colorList: IntArray = resolveBadgeColors(context, type)
        val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorList)
        gd.cornerRadius = 10f
        return gd
    }

    /**
     * PROFITABLE and POPULAR give edge, center, edge, so the gradient is symmetric with the center
     * color in the middle. NONE gives the default color twice, which draws a flat fill. The when
     * covers every PacketType, so a new type needs a branch here and in the label and text-color
     * resolvers.
     */
    private fun resolveBadgeColors(context: Context, type: PacketType): IntArray {
        when (type) {
            PacketType.PROFITABLE -> return intArrayOf(
                AppHelper.getColorCompat(
                    context,
                    ResourceIdsPrimary.profitableGradientEdge.toInt()
                ), AppHelper.getColorCompat(context, ResourceIdsPrimary.profitableGradientCenter.toInt()),
                AppHelper.getColorCompat(context, ResourceIdsPrimary.profitableGradientEdge.toInt())
            )


            PacketType.POPULAR -> return intArrayOf(
                AppHelper.getColorCompat(
                    context,
                    ResourceIdsPrimary.popularGradientEdge.toInt()
                ), AppHelper.getColorCompat(context, ResourceIdsPrimary.popularGradientCenter.toInt()),
                AppHelper.getColorCompat(context, ResourceIdsPrimary.popularGradientEdge.toInt())
            )


            PacketType.NONE -> return intArrayOf(
                AppHelper.getColorCompat(
                    context,
                    ResourceIdsPrimary.defaultColor.toInt()
                ), AppHelper.getColorCompat(context, ResourceIdsPrimary.defaultColor.toInt())
            )
        }
    }

    fun getBackground(context: Context): Drawable {
        return createBackground(context, bankPaymentModel.type)
    }

    fun getBadgeColors(context: Context): IntArray {
        return resolveBadgeColors(context, bankPaymentModel.type)
    }

    /**
     * NONE yields an empty label; the other types fetch their text through AppHelper.LS by key.
     */
    private fun resolveBadgeLabel(type: PacketType): String {
        when (type) {
            PacketType.PROFITABLE -> return AppHelper.LS("most_profitable")
            PacketType.POPULAR -> return AppHelper.LS("most_popular")
            PacketType.NONE -> return ""
        }
    }

    fun getBadgeLabel(): String {
        return resolveBadgeLabel(this.bankPaymentModel.type)
    }

    private fun resolveBadgeTextColor(context: Context, type: PacketType): Int {
        when (type) {
            PacketType.PROFITABLE -> return AppHelper.getColorCompat(
                context,
                ResourceIdsPrimary.profitableTextColor.toInt()
            )

            PacketType.POPULAR -> return AppHelper.getColorCompat(
                context,
                ResourceIdsPrimary.popularTextColor.toInt()
            )

            PacketType.NONE -> return AppHelper.getColorCompat(context, ResourceIdsPrimary.defaultColor.toInt())
        }
    }

    fun getBadgeTextColor(context: Context): Int {
        return resolveBadgeTextColor(context, bankPaymentModel.type)
    }

    fun getDetailsText(): String {
        return bankPaymentModel.storePacketId
    }

    /**
     * Reads badgeText, which applyProduct fills with the currency code.
     */
    val title: String
        get() = bankPaymentModel.badgeText

    /**
     * Prefers the micro amount held in iconName. For example, "4990000" gives 4990000 / 1_000_000f
     * = 4.99, which is formatted by ValueFormat.formatDecimal. When iconName is empty it falls
     * back to imageName, the store's formatted price.
     */
    val priceText: String
        get() {
            if (bankPaymentModel.iconName.length > 0) {
                val priceMicro: Long = bankPaymentModel.iconName.toLong()
                return ValueFormat.formatDecimal(priceMicro / 1_000_000f)
            }
            return bankPaymentModel.imageName
        }

    val packetId: Short
        get() = bankPaymentModel.packetId

    /**
     * Maps packetId to a Gem and returns that Gem's image path.
     */
    val packetName: String
        get() {
            val packet: EnumRegistry.Gem = EnumRegistry.Gem.fromId(bankPaymentModel.packetId)
            return BankPackageResources.getImagePath(packet)
        }

    val packetLabel: String
        get() {
            return BankPackageResources.getPackageName(bankPaymentModel.packetId)
        }

    val spadesText: String
        get() {
            return ValueFormat.formatSpades(bankPaymentModel.spades.toLong())
        }

    val leaguePointsText: String
        get() {
            return ValueFormat.formatInteger(bankPaymentModel.leaguePoints.toLong())
        }

    /**
     * Shows "-" only when both values are zero or below. Otherwise the jackpot multiplier is
     * integer-divided by 100, so a wheel start of 3 and a multiplier of 250 give "3 / x2".
     */
    val multiplierText: String
        get() {
            if (bankPaymentModel.PSStartWheel <= 0 && bankPaymentModel.PSJackpotMultiplier <= 0) return "-"
            return String.format(
                "%s / x%s",
                bankPaymentModel.PSStartWheel, bankPaymentModel.PSJackpotMultiplier.toInt() / 100
            )
        }

    val pointsRangeText: String
        get() {
            // Uses the same "-" rule as multiplierText; otherwise both formatted bounds are joined
            // as "from - to".
            if (bankPaymentModel.leagueMultiplierFrom <= 0 && bankPaymentModel.leagueMultiplierTo <= 0) return "-"
            return String.format(
                "%s - %s",
                ValueFormat.formatInteger(bankPaymentModel.leagueMultiplierFrom.toLong()),
                ValueFormat.formatInteger(bankPaymentModel.leagueMultiplierTo.toLong())
            )
        }

    val lotsText: String
        get() {
            return ValueFormat.formatInteger(bankPaymentModel.LSLots.toLong())
        }

    val missionPointsText: String
        get() {
            return ValueFormat.formatInteger(bankPaymentModel.missionPoints.toLong())
        }

    val percentText: String
        get() {
            // bonusPercent is an Int, so dividing by 100 truncates; "%%" prints a literal percent
            // sign, turning 2550 into "+25%".
            return String.format("+%s%%", bankPaymentModel.bonusPercent / 100)
        }

    /**
     * Uses the same packetId-to-Gem mapping as packetName, but returns the Gem's title resource.
     */
    val packetIconRes: Int
        get() {
            val packet: EnumRegistry.Gem = EnumRegistry.Gem.fromId(bankPaymentModel.packetId)
            return BankPackageResources.getTitleRes(packet)
        }

    val remainingTime: Long
        get() {
            return bankPaymentModel.remainingTime
        }

    /**
     * Raw bonusPercent, without the division by 100 that percentText applies.
     */
    val percent: Int
        get() {
            return bankPaymentModel.bonusPercent
        }

    val rankChest: EnumRegistry.LootboxType
        get() {
            return EnumRegistry.LootboxType.fromId(bankPaymentModel.rankChest)
        }

    val badge: app.filter.BankPaymentModel.PacketType
        get() {
            return bankPaymentModel.type
        }
}
