/*
 * Asks the user to confirm buying a gift to send on chat, showing its spade cost and the game it
 * belongs to. setParams reads the cost and game from the GiftSendGroup in the request, and
 * buildLayout renders them, so the call order matters. The game's tile image and display name are
 * looked up from the stored game id. Confirming dismisses the dialog and hands the same
 * GiftSendGroup to the shared purchase listener's onPurchase. Both steps cast params to
 * JalsaLiaGiftOnChatDialogData.
 */
package app.dialogs

import android.content.Context
import android.view.View
import app.betting.GiftSendGroup
import app.res.LayoutIds
import ui.ViewIds
import app.countries.EnumRegistry
import app.util.Strings
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class JalsaLiaPurchaseGiftOnChatDialog (context: Context?) : BaseDialog(context) {

    /**
     * Filled from the gift group's index and shown as the cost.
     */
    private var spades: Int = 0
    /**
     * Stays NONE until setParams copies the group's status.
     */
    private var selectedGame: EnumRegistry.GameId = EnumRegistry.GameId.NONE

    /**
     * The GiftSendGroup is passed to onPurchase as the purchased product, so it has to be a
     * JalsaLiaOptions.
     */
    class JalsaLiaGiftOnChatDialogData(
            private val giftOnChatProductData: GiftSendGroup,
            listener: JalsaLiaPurchaseDialog.JalsaLiaPurchaseDialogListener
    ) :
            DialogManager.DialogRequest(DialogManager.DialogType.VIP_SHOP_PURCHASE_GIFT_ON_CHAT_DIALOG) {

        init {
            callback = listener
        }

        override fun getCallback(): JalsaLiaPurchaseDialog.JalsaLiaPurchaseDialogListener {
            // This cast throws if the stored callback is not a JalsaLiaPurchaseDialogListener.
            return super.getCallback() as JalsaLiaPurchaseDialog.JalsaLiaPurchaseDialogListener
        }

        fun getGiftProductData(): GiftSendGroup = giftOnChatProductData
    }

    /**
     * Casts params on each access, and throws if the dialog received another request type.
     */
    val dialogData: JalsaLiaGiftOnChatDialogData
        get() = `params`  as JalsaLiaGiftOnChatDialogData

    /*** ***********************************************************
     *
     * UI CALLBACKS
     *
     * ***********************************************************  */

    private fun onConfirmClicked (view: View) {
        dismiss()
        // Unlike the product purchase dialog, there is no null check here. The group itself is
        // always passed.
        dialogData.getCallback().onPurchase(dialogData.getGiftProductData())
    }

    private fun onDismissClicked (view: View) {
        dismiss()
    }

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
        val dialogData = this.dialogData
        // The group's index is what is displayed as the spade cost.
        spades = dialogData.getGiftProductData().index
        selectedGame = dialogData.getGiftProductData().status
    }

    override fun buildLayout() {
        val dialogStrings = Strings.findDictionaryEntry("jalsalia_purchase_gift_onchat_dialog")
        setContentView(LayoutIds.dialog_vip_shop_purchase_gift_on_chat)
        val titleView = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_title)
        val purchaseTextView = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_purchaseInfo)
        val spadesText = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_spades)
        val forTextView = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_forGift)
        val gameImageView = findViewById<ImageControl>(ViewIds.imageControl_jalsaLiaDialog_selectedGame)
        val selectedGameName = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_selectedGame)

        val confirmButton = findViewById<ButtonControl>(ViewIds.buttonControl_jalsaLiaDialog_confirm)
        val laterButton = findViewById<ButtonControl>(ViewIds.buttonControl_jalsaLiaDialog_dismiss)

        titleView.text = dialogStrings.title
        purchaseTextView.text = dialogStrings.getText(0)
        // Example: an index of 40 renders as "♠40".
        spadesText.setText(String.format("\u2660%s", spades))

        forTextView.text = dialogStrings.getText(1)
        // The tile image path for the selected game comes from GameResourceManager.
        gameImageView.setImage(GameResourceManager.getInstance().getGameTilePath(selectedGame))
        selectedGameName.text = Strings.getGameDisplayName(selectedGame)

        confirmButton.text = dialogStrings.button1
        laterButton.text = dialogStrings.button2

        confirmButton.setOnClickListener { onConfirmClicked(it) }
        laterButton.setOnClickListener { onDismissClicked(it) }
    }
}
