/*
 * Shows the details of one bank product and lets the user buy it or close the dialog. setParams
 * stores the request, and buildLayout inflates the layout and, when a product is set, fills in its
 * name, icon, reward rows, badge, cash amount, bonus percent and price. Each reward row whose text
 * passes isDisplayable gets a click listener that opens a tooltip. The tooltip text comes from the
 * dialog's dictionary entry, at an index fixed per row, formatted with values from the product's
 * bankPaymentModel. The buy button fades out and then calls onBuyAnimationEnd, while tapping the
 * background view or pressing back dismisses the dialog.
 */
package app.dialogs

import android.content.Context
import app.dialogs.DialogManager.DialogRequest
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.bankpayment.BankProduct
import app.config.DialogRepository
import app.core.IdRes
import app.core.ResourceIdsMinor
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry
import app.filter.BankPaymentModel
import app.player.AnimationHelper
import app.player.ValueFormat
import app.tooltip.DialogWindow
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.ui.ext.showTooltip
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.rewards.LootBoxImageControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class BankPaymentDetailsDialog : BaseDialog {

    /**
     * Read only in buildLayout; while it is null every product view keeps its layout defaults and
     * only the background close listener is set.
     */
    private var product: BankProduct? = null
    /**
     * Colour string parsed with Color.parseColor for the cash amount; null leaves the layout
     * colour, and a string parseColor cannot read makes it throw IllegalArgumentException.
     */
    private var cashColor: String? = null
    /**
     * Same as cashColor, but applied to the VIP store value text.
     */
    private var valueColor: String? = null
    /**
     * 15 dp converted to pixels once per instance and used by both layers in buildBackground, so
     * the gradient and the bordered layer have matching corners.
     */
    private val cornerRadius = AppHelper.dpToPx(15f)
    /**
     * Kept as a whole pixel count because GradientDrawable.setStroke takes an Int width.
     */
    private val strokeWidth = AppHelper.dpToPxInt(2)

    constructor(context: Context) : super(context, true)

    override fun setParams(pDialogData: DialogRequest) {
        super.setParams(pDialogData)
        // The result is discarded, but the cast inside getDialogData throws ClassCastException if
        // the request is not a BankDetailsDialogData, so a wrong request fails here rather than
        // later.
        getDialogData()
    }


    override fun buildLayout() {


        // Looked up once and passed to every tooltip handler, which reads its texts by index 0 to
        // 5, one index per row.
        val dict = AppHelper.findDictionaryEntry("bank_payment_details_dialog")
        setContentView(ResourceIdsSecondary.dialog_bank_payment_details)

        val distinctionInfoView = findViewById<View>(IdRes.details_distinction_info_view)
        val distinctionInfo = findViewById<TextControl>(IdRes.details_distinction_info)
        val packageIcon = findViewById<ImageControl>(IdRes.details_package_icon)
        val packageName = findViewById<TextView>(IdRes.details_package_name)
        val value = findViewById<AmountTextView>(IdRes.details_value)
        val percentValue = findViewById<TextControl>(IdRes.details_percent_value)
        val vipStoreRow = findViewById<View>(IdRes.clickableRow_vipStore)
        val vipStoreValue = findViewById<TextView>(IdRes.bank_detail_vip_store_value)
        val dailyLeagueValue = findViewById<TextView>(IdRes.bank_detail_daily_league_value)
        val supercupRow = findViewById<View>(IdRes.clickableRow_supercup)
        val supercupValue = findViewById<TextView>(IdRes.bank_detail_supercup_value)
        val legendarySpinRow = findViewById<View>(IdRes.clickableRow_legendarySpin)
        val legendarySpinValue = findViewById<TextView>(IdRes.bank_detail_legendary_spin_value)
        val alvaLiaRow = findViewById<View>(IdRes.clickableRow_alvaLia)
        val alvaLiaValue = findViewById<TextView>(IdRes.bank_detail_crazy_missions_value)
        val premiumSpinRow = findViewById<View>(IdRes.clickableRow_premiumSpin)
        val premiumSpinValue = findViewById<TextView>(IdRes.bank_detail_premium_spin_value)
        val rankRow = findViewById<View>(IdRes.clickableRow_rank)
        val rankCheckImage = findViewById<LootBoxImageControl>(IdRes.bank_detail_rank_check_image)
        val rankValueText = findViewById<TextView>(IdRes.bank_detail_rank_value_text)
        val buyPriceText = findViewById<TextControl>(IdRes.buy_button_price_text)
        val buyPriceCurrencyText = findViewById<TextView>(IdRes.buy_button_price_currency_text)
        val contentBorder = findViewById<View>(IdRes.dialog_content_border)
        val bonusGroup = findViewById<Group>(IdRes.group_details_bonus_percent)
        val buyButtonImage = findViewById<ImageButton>(IdRes.buy_button_image)

        //set data
        product?.let { product ->

            //set name and icon
            packageIcon.setImage(
                GameResourceManager.getInstance()
                    .getDrawableByName(product.packetName)
            )

            // packetIconRes is used here as a colour resource for the name text, not as an image.
            packageName.setTextColor(AppHelper.getColorCompat(context, product.packetIconRes))
            packageName.typeface = ResourcesCompat.getFont(context, ResourceIdsMinor.package_name_font)
            packageName.text = product.title

            //vip store
            vipStoreValue.text = product.spadesText
            valueColor?.let { vipStoreValue.setTextColor(Color.parseColor(it)) }

            // A blank or "-" value leaves the row with no listener, so tapping an empty row opens
            // nothing; the same rule guards the rows below.
            if (isDisplayable(product.spadesText))
                vipStoreRow.setOnClickListener { showVipStoreInfo(dict, product, it) }

            //daily league
            dailyLeagueValue.text = product.leaguePointsText

            //supercup
            supercupValue.text = product.pointsRangeText
            if (isDisplayable(product.pointsRangeText))
                supercupRow.setOnClickListener {
                    showSupercupInfo(dict, product, it)
                }

            //legendary spin
            legendarySpinValue.text = product.lotsText
            if (isDisplayable(product.lotsText))
                legendarySpinRow.setOnClickListener {
                    showLegendarySpinInfo(dict, product, it)
                }

            //crazy missions
            alvaLiaValue.text = product.missionPointsText
            if (isDisplayable(product.missionPointsText))
                alvaLiaRow.setOnClickListener {
                    showAlvaLiaInfo(dict, product, it)
                }

            premiumSpinValue.text = product.multiplierText
            if (isDisplayable(product.multiplierText))
                premiumSpinRow.setOnClickListener {
                    showPremiumSpinInfo(dict, product, it)
                }

            // Identity check against the UNDEFINED enum constant. With a chest, the chest image
            // replaces the text and the row opens the rank tooltip; without one, the text is shown
            // and the row gets no listener.
            if (product.rankChest !== EnumRegistry.LootboxType.UNDEFINED) {
                makeVisible(rankCheckImage)
                rankCheckImage.applyRankLevel(
                    product.rankChest,
                    LootBoxImageControl.BoxSize.SMALL
                )
                rankRow.setOnClickListener {
                    showRankInfo(dict, product, it)
                }
                makeGone(rankValueText)
            } else {
                makeGone(rankCheckImage)
                makeVisible(rankValueText)
            }

            //render background
            contentBorder.background = buildBackground(context, product)

            // Compared by enum order, so every badge at or above POPULAR shows its label and
            // background. A lower badge with a non-zero value uses INVISIBLE, keeping its space in
            // the layout, and value 0 uses GONE, which removes that space.
            if (product.badge >= BankPaymentModel.PacketType.POPULAR) {
                distinctionInfoView.visibility = View.VISIBLE
                distinctionInfoView.background = product.getBackground(context)
                distinctionInfo.visibility = View.VISIBLE
                distinctionInfo.text = product.getBadgeLabel()

            } else if (product.badge.value != 0) {
                distinctionInfoView.visibility = View.INVISIBLE
                distinctionInfo.visibility = View.INVISIBLE
            } else {
                distinctionInfoView.visibility = View.GONE
                distinctionInfo.visibility = View.GONE
            }

            // The amount is taken from the underlying model rather than from a pre-formatted text
            // field like the other rows.
            value.setCash(product.bankPaymentModel.virtualCash)
            percentValue.text = product.percentText

            buyPriceText.text = product.priceText
            buyPriceCurrencyText.text = product.title

            // Hides the whole bonus group at once; for example, a percent of 0 gives GONE and 15
            // gives VISIBLE.
            if (product.percent <= 0) bonusGroup.visibility =
                View.GONE else bonusGroup.visibility = View.VISIBLE

            // Applied after setCash so the optional colour overrides the amount view's layout
            // colour.
            cashColor?.let { value.setTextColor(Color.parseColor(it)) }

            // The lambda captures this product, so the buy flow always acts on the product shown
            // when the layout was built.
            buyButtonImage.setOnClickListener { onBuyButtonClicked(product, it) }
        }

        // Set outside the product block, so the dialog can be closed even when no product is set.
        findViewById<View>(IdRes.background_view).setOnClickListener { onCloseClicked(it) }

    }

    private fun showRankInfo(
        dict: DialogRepository.Dialog2,
        product: BankProduct,
        v: View
    ) {
        // Text index 5 takes the chest's gem value and is placed above the row, like the premium
        // spin tooltip.
        showTooltip(
            v,
            dict.getText(5)
                .format(product.rankChest.gem),

            isVertical = DialogWindow.TooltipPosition.TOP
        )
    }

    private fun showPremiumSpinInfo(
        dict: DialogRepository.Dialog2,
        product: BankProduct,
        v: View
    ) {
        showTooltip(
            v, dict.getText(4)
                .format(product.bankPaymentModel.PSStartWheel, product.bankPaymentModel.PSJackpotMultiplier / 100),
            isVertical = DialogWindow.TooltipPosition.TOP
        )
    }

    private fun showAlvaLiaInfo(
        dict: DialogRepository.Dialog2,
        product: BankProduct,
        v: View
    ) {
        // No position is passed here, so the tooltip uses showTooltip's default placement rather
        // than TOP.
        showTooltip(
            v, dict.getText(3)
                .format(product.bankPaymentModel.missionPoints)
        )
    }

    private fun showLegendarySpinInfo(
        dict: DialogRepository.Dialog2,
        product: BankProduct,
        v: View
    ) {
        showTooltip(
            v,
            dict.getText(2).format(product.bankPaymentModel.LSLots)
        )
    }

    private fun showSupercupInfo(
        dict: DialogRepository.Dialog2,
        product: BankProduct,
        v: View
    ) {
        showTooltip(
            v,
            dict.getText(1).format(product.bankPaymentModel.leagueMultiplierFrom, product.bankPaymentModel.leagueMultiplierTo)
        )
    }

    private fun showVipStoreInfo(
        dict: DialogRepository.Dialog2,
        product: BankProduct,
        v: View
    ) {
        showTooltip(
            v,
            dict.getText(0).format(ValueFormat.formatInt(product.bankPaymentModel.spades))
        )
    }

    private fun onBuyButtonClicked(
        product: BankProduct,
        it: View
    ) {
        // onBuyAnimationEnd runs from the callback only after the fade completes, not when the
        // button is first tapped.
        AnimationHelper.fadeOutThen(it, 0.3f, 200L, Runnable {
            onBuyAnimationEnd(product)
        })
    }

    private fun onBuyAnimationEnd(product: BankProduct) {
        // The result of detailsListener() and product.getDetailsText() is not used, so nothing is passed
        // to the listener here.
        detailsListener()
        product.getDetailsText()
    }

    private fun onCloseClicked(it: View) {
        dismiss()
    }

    private fun detailsListener(): BankDetailsDialogListener {
        // Throws if the request's callback is null or does not implement
        // BankDetailsDialogListener.
        return (dialogParams.callback as BankDetailsDialogListener)

    }

    /**
     * For example, "" and "   " are blank and "-" is the placeholder, so all three return false,
     * while "x2" returns true.
     */
    private fun isDisplayable(value: String) = !value.isBlank() && value != "-"


    /**
     * The content frame's background: a left-to-right gradient in the badge colours, with a second
     * layer that adds a fill and a stroke in the badge text colour.
     */
    private fun buildBackground(context: Context, product: BankProduct): Drawable {
        val gradientContent = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            product.getBadgeColors(context)
        )
        gradientContent.cornerRadius = cornerRadius
        val borderLayer = GradientDrawable()
        borderLayer.cornerRadius = cornerRadius
        borderLayer.setColor(ContextCompat.getColor(context, ResourceIdsPrimary.bank_details_border_fill))
        borderLayer.setStroke(strokeWidth, product.getBadgeTextColor(context))

        // LayerDrawable draws in array order, so the filled, stroked border layer is painted over
        // the gradient.
        return LayerDrawable(arrayOf(gradientContent, borderLayer))

    }

    fun getDialogData() = super.getParams() as BankDetailsDialogData

    override fun onBackPressed() {
        // dismiss is called after the default back handling, so back always closes this dialog.
        super.onBackPressed()
        dismiss()
    }

    abstract class BankDetailsDialogData protected constructor() : DialogRequest(null) {

    }

    interface BankDetailsDialogListener : DialogManager.DialogCallback

}
