/*
 * Confirms sending a purchased gift to another player. setParams copies the spade cost, the
 * selected gift item's labels and image name, and the target player out of the request;
 * buildLayout later writes them into the views along with dictionary texts. Confirming dismisses
 * the dialog and hands the request's product data to the listener's onPurchase, while dismissing
 * only closes it. The request also carries a ControlsManager used to set up the friend's avatar,
 * and onDetachedFromWindow clears it from the request and releases the avatar control.
 */
package app.dialogs

import android.content.Context
import android.view.View
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import app.betting.SpinGroup
import app.betting.JalsaLiaPurchaseData
import app.player.Player
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.text.StringUtils
import app.util.AppHelper

/**
 * Dialog that confirms buying a VIP shop gift for another player; fields are filled in setParams
 * and read in buildLayout, so setParams has to run first.
 */
class JalsaLiaGiftDialog(context: Context) : BaseDialog(context) {
    private var spadeCount = 0
    private var friend: Player? = null
    private var avatar: AvatarControl? = null
    /**
     * These empty defaults stay when the request has no product data or its SpinGroup has no
     * selected item. An empty giftImage then skips setting the image.
     */
    private var giftOption = ""
    private var giftDetails = ""
    private var giftImage = ""

    private fun onConfirmClicked(view: View) {
        dismiss()
        val dialogData = getDialogData()
        val pd = dialogData.jalsaLiaPurchaseData.productData
        // With no product data the dialog still closes, but the listener is never called.
        if (pd != null) {
            dialogData.getCallback().onPurchase(pd)
        }
    }

    private fun onDismissClicked(view: View) {
        dismiss()
    }

    /**
     * Casts on each call and throws ClassCastException if a different request type was bound.
     */
    fun getDialogData(): JalsaLiaGiftDialogData = params as JalsaLiaGiftDialogData

    override fun buildLayout() {

        val entry = AppHelper.findDictionaryEntry("jalsalia_purchase_gift_dialog")

        setContentView(ResourceIdsSecondary.dialog_vip_shop_purchase_gift)

        val textViewTitle: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_title)
        val textViewPurchaseInfo: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_purchaseInfo)
        val textViewSpadeCount: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_spades)
        val textViewForGift: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_forGift)
        val textViewForPlayer: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_forPlayer)

        val imageControl: ImageControl = findViewById(IdRes.imageControl_jalsaLiaDialog_giftOption)

        val textViewGiftOption: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_giftOption)
        val textViewGiftDetails: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_giftDetails)

        avatar = findViewById(IdRes.avatarControl_jalsaLiaDialog)
        val textViewFriend: NickTextControl = findViewById(IdRes.textControl_jalsaLiaDialog_friendNick)

        val buttonYes: ButtonControl = findViewById(IdRes.buttonControl_jalsaLiaDialog_confirm)
        val buttonCancel: ButtonControl = findViewById(IdRes.buttonControl_jalsaLiaDialog_dismiss)

        textViewTitle.text = entry.title
        textViewPurchaseInfo.text = entry.getText(0)
        // Formats the cost after a fixed symbol character, so a spadesCost of 25 displays as that
        // symbol followed by 25.
        val spadesText = "\u2660%s".format(spadeCount)
        textViewSpadeCount.text = spadesText
        textViewForGift.text = entry.getText(1)
        textViewForPlayer.text = entry.getText(2)

        // A blank image name skips setImage, leaving the control's layout image unchanged.
        if (!StringUtils.isBlank(giftImage)) {
            imageControl.setImage(giftImage)
        }

        textViewGiftOption.text = giftOption
        textViewGiftDetails.text = giftDetails

        val f = friend
        // Without a selected player, the avatar and nick keep their layout defaults. setup is
        // given the request's manager before showPlayer draws the player.
        if (f != null) {
            avatar?.setup(getDialogData().purchaseManager)
            avatar?.showPlayer(f)
            textViewFriend.setNickTextAndColor(f)
        }

        buttonYes.text = entry.button1
        buttonCancel.text = entry.button2
        buttonYes.setOnClickListener { onConfirmClicked(it) }
        buttonCancel.setOnClickListener { onDismissClicked(it) }
    }

    override fun onDetachedFromWindow() {
        // Nulls the manager on the shared request so it is no longer held once the dialog leaves
        // the window. It then releases the avatar control before the base detach runs.
        getDialogData().purchaseManager = null
        avatar?.release()
        super.onDetachedFromWindow()
    }

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
        val dialogData = getDialogData()
        spadeCount = dialogData.jalsaLiaPurchaseData.spadesCost
        val pd = dialogData.jalsaLiaPurchaseData.productData
        if (pd != null) {
            // The gift texts and image come from the selected item of the gift product
            val opt = pd as SpinGroup
            val selectedItem = opt.findSelectedItem()
            if (selectedItem != null) {
                giftOption = selectedItem.getFullLabel()
                giftDetails = selectedItem.getShortLabel()
                giftImage = selectedItem.typeName
            }
        }
        friend = dialogData.jalsaLiaPurchaseData.selectedPlayer
    }

    class JalsaLiaGiftDialogData(
        val jalsaLiaPurchaseData: JalsaLiaPurchaseData,
        var purchaseManager: ControlsManager?,
        listener: JalsaLiaPurchaseDialog.JalsaLiaPurchaseDialogListener
    ) : DialogManager.DialogRequest(DialogManager.DialogType.VIP_SHOP_PURCHASE_GIFT_DIALOG) {
        init {
            callback = listener
        }

        override fun getCallback(): JalsaLiaPurchaseDialog.JalsaLiaPurchaseDialogListener =
            super.getCallback() as JalsaLiaPurchaseDialog.JalsaLiaPurchaseDialogListener
    }
}
