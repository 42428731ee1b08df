/*
 * Asks the user to confirm a shop purchase, showing its spade cost, name, image and up to two info
 * and value rows. setParams copies these from the JalsaLiaPurchaseData inside the request. The
 * values are chosen by the product's vipLevel and read from its selected option. buildLayout then
 * renders those fields, so setParams must come first. Confirming dismisses the dialog and passes
 * the product data to the listener's onPurchase. Both setParams and the click handler depend on
 * params being a JalsaLiaPurchaseDialogData.
 */
package app.dialogs

import android.content.Context
import android.view.View
import app.betting.JalsaLiaData.GiftNames
import app.betting.JalsaLiaData.MoneyType
import app.betting.BetGroup
import app.betting.JalsaLiaHigherLevel
import app.betting.JalsaLiaTimeOptions
import app.betting.JalsaLiaPointsOptions
import app.betting.JalsaLiaOptions
import app.betting.JalsaLiaPurchaseData
import app.res.LayoutIds
import ui.ViewIds
import app.player.ValueFormat
import app.text.StringUtils
import app.ui.ext.makeGone
import app.util.Strings
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class JalsaLiaPurchaseDialog (context: Context?) : BaseDialog(context) {

    /**
     * The spade cost, shown with a spade sign in front.
     */
    private var spades: Int = 0
    /**
     * productName and productImagePath are set in setParams and must be set before buildLayout
     * reads them.
     */
    private lateinit var productName: String
    private lateinit var productImagePath: String

    /**
     * Only assigned when productData is non-null. If it is null, they stay empty and
     * buildLayout renders blank info fields.
     */
    private var productFirstInfo: String = ""
    private var productSecondInfo: String = ""

    /**
     * Values stay empty when no option is selected or the money type has no branch below.
     * productValue2 is only filled for HIGHER_BETS and HIGHER_VIP_LEVEL.
     */
    private var productValue1: String = ""
    private var productValue2: String = ""

    /**
     * Receives the chosen product when the user confirms.
     */
    interface JalsaLiaPurchaseDialogListener: DialogManager.DialogCallback {
        fun onPurchase(productData: JalsaLiaOptions)
    }

    /**
     * Holds the purchase data, and stores the listener as the request's callback.
     */
    class JalsaLiaPurchaseDialogData(
            private val jalsaLiaPurchaseData: JalsaLiaPurchaseData,
            listener: JalsaLiaPurchaseDialogListener
    ) :
            DialogManager.DialogRequest(DialogManager.DialogType.VIP_SHOP_PURCHASE_DIALOG) {

        init {
            callback = listener
        }

        override fun getCallback(): JalsaLiaPurchaseDialogListener {
            // This cast throws if the callback was replaced with something other than a
            // JalsaLiaPurchaseDialogListener.
            return super.getCallback() as JalsaLiaPurchaseDialogListener
        }

        fun getJalsaLiaPurchaseData(): JalsaLiaPurchaseData = jalsaLiaPurchaseData
    }

    /**
     * Casts params on every access, so it throws a ClassCastException if the dialog was given
     * another request type.
     */
    val dialogData: JalsaLiaPurchaseDialogData
        get() = `params`  as JalsaLiaPurchaseDialogData

    /*** ***********************************************************
     *
     * UI CALLBACKS
     *
     * ***********************************************************  */

    private fun onConfirmClicked (view: View) {
        dismiss()
        // With null productData the dialog still closes, but onPurchase is not called.
        dialogData.getJalsaLiaPurchaseData().productData?.apply {
            dialogData.getCallback().onPurchase(this)
        }
    }

    private fun onDismissClicked (view: View) {
        dismiss()
    }

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
        // A local copy keeps the getter from repeating the cast on every line below.
        val dialogData = this.dialogData
        spades = dialogData.getJalsaLiaPurchaseData().spadesCost
        productName = dialogData.getJalsaLiaPurchaseData().productName
        productImagePath = dialogData.getJalsaLiaPurchaseData().productImagePath

        dialogData.getJalsaLiaPurchaseData().productData?.apply {
            productFirstInfo = statusVipLabel
            productSecondInfo = timeValueLabel

            // Each branch casts the product to the class matching its money type. A product whose
            // vipLevel does not match its class makes the cast throw.
            when(vipLevel) {
                MoneyType.VIP_POINTS_PURCHASE -> {
                    val vipPointsOptions = this as JalsaLiaPointsOptions
                    val vipPurchaseOption = vipPointsOptions.getSelectedOption()
                    // Without a selected option, productValue1 keeps its previous value, which is
                    // empty on a fresh dialog.
                    if (vipPurchaseOption != null) {
                        // Points are shown with dot grouping through
                        // ValueFormat.numberFormatWithDots.
                        productValue1 = ValueFormat.numberFormatWithDots(vipPurchaseOption.getPoints())
                    }
                }
                MoneyType.VIP_TURBO_PLUS -> {
                    val vipTimeOptions = this as JalsaLiaTimeOptions
                    val vipEnumMonth = vipTimeOptions.getSelectedOption()
                    if (vipEnumMonth != null) {
                        productValue1 = vipEnumMonth.getTimeText()
                    }
                }
                // For bets, the first value is the status name from GiftNames and the second is
                // the selected bet's time text.
                MoneyType.HIGHER_BETS -> {
                    val higherBets = this as BetGroup
                    productValue1 = GiftNames.nameOf(higherBets.status)

                    val vipBetValue = higherBets.getSelectedBet()
                    if (vipBetValue != null) {
                        productValue2 = vipBetValue.getTimeText()
                    }
                }
                // The first value is the target level's camel-case name, and the second is the
                // time text of the selected spade option.
                MoneyType.HIGHER_VIP_LEVEL -> {
                    val higherVipLevel = this as JalsaLiaHigherLevel
                    productValue1 = higherVipLevel.vipLevel2.nameInCamelCase
                    val vipEnumMonth = higherVipLevel.getSelectedSpade()
                    if (vipEnumMonth != null) {
                        productValue2 = vipEnumMonth.getTimeText()
                    }
                }

                else -> {
                }
            }
        }

    }

    override fun buildLayout() {
        val dialogStrings = Strings.findDictionaryEntry("jalsalia_purchase_dialog")
        setContentView(LayoutIds.dialog_vip_shop_purchase)
        val titleView = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_title)
        val purchaseTextView = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_purchaseInfo)
        val spadesText = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_spades)
        val forTextView = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_forOption)
        val productNameControl = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_productName)
        val giftImageView = findViewById<ImageControl>(ViewIds.imageControl_jalsaLiaDialog_product)
        val productFirstInfoControl = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_productInfo1)
        val productSecondInfoControl = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_productInfo2)
        val productValue1Control = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_productValue1)
        val productValue2Control = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_productValue2)

        val confirmButton = findViewById<ButtonControl>(ViewIds.buttonControl_jalsaLiaDialog_confirm)
        val laterButton = findViewById<ButtonControl>(ViewIds.buttonControl_jalsaLiaDialog_dismiss)

        titleView.text = dialogStrings.title
        purchaseTextView.text = dialogStrings.getText(0)
        // Example: a cost of 250 renders as "♠250".
        spadesText.setText(String.format("\u2660%s", spades))

        forTextView.text = dialogStrings.getText(1)
        productNameControl.text = productName
        giftImageView.setImage(productImagePath)

        productFirstInfoControl.text = productFirstInfo
        productValue1Control.text = productValue1

        // The second row's label and value are hidden together when there is no second info label.
        // When the label exists, the value may still be empty.
        if (StringUtils.isEmpty(productSecondInfo)) {
            productSecondInfoControl.makeGone()
            productValue2Control.makeGone()
        } else {
            productSecondInfoControl.text = productSecondInfo
            productValue2Control.text = productValue2
        }

        confirmButton.text = dialogStrings.button1
        laterButton.text = dialogStrings.button2

        confirmButton.setOnClickListener { onConfirmClicked(it) }
        laterButton.setOnClickListener { onDismissClicked(it) }
    }
}
