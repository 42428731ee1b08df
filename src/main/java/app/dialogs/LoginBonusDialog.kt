/*
 * Announces a login bonus of cash and spades on a patterned background, with a single confirm
 * button. setParams copies both amounts when the request is a LoginBonusDialogData. buildLayout
 * formats both amounts and then hides any amount that is not positive. Confirming dismisses the
 * dialog and calls onPositive when the request's callback is a MessageListener.
 * LoginBonusDialogData itself does not assign a callback.
 */
package app.dialogs

import android.content.Context
import android.view.View
import app.res.LayoutIds
import ui.ViewIds
import app.player.ValueFormat
import app.ui.ext.makeGone
import app.util.Strings
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.ImageControlRounded
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class LoginBonusDialog(context: Context) : BaseDialog(context) {

    /**
     * Both amounts default to 0, which hides their views if setParams never receives bonus data.
     */
    private var cashAmount: Long = 0
    private var spades: Int = 0

    class LoginBonusDialogData(val amount: Long, val spades: Int) :
            DialogManager.DialogRequest(DialogManager.DialogType.LOGIN_BONUS_DIALOG)

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
        /**
         * Any other request type leaves both amounts at 0, so both views are hidden.
         */
        if (pDialogData is LoginBonusDialogData) {
            cashAmount = pDialogData.amount
            spades = pDialogData.spades
        }
    }

    /*** ***********************************************************
     *
     * UI CALLBACKS
     *
     * ***********************************************************  */

    private fun onConfirmClicked(view: View) {
        dismiss()
        val listener =  dialogParams.callback
        // A callback that is not a MessageListener, or no callback, means only the dismiss
        // happens.
        if (listener is MessageDialog2.MessageListener) {
            listener.onPositive()
        }
    }

    override fun buildLayout() {
        val dialogStrings = Strings.findDictionaryEntry("login_bonus_dialog")
        setContentView(LayoutIds.dialog_login_bonus)

        val titleText = findViewById<TextControl>(ViewIds.textControl_loginBonus_title)
        titleText.text = dialogStrings.title

        val youGotText = findViewById<TextControl>(ViewIds.textControl_loginBonus_youGot)
        youGotText.text = dialogStrings.getText(0)

        val yourBalanceText = findViewById<TextControl>(ViewIds.textControl_loginBonus_yourBalance)
        yourBalanceText.text = dialogStrings.getText(1)

        val cashText = findViewById<AmountTextView>(ViewIds.amountTextView_loginBonus_cash)
        val spadesText = findViewById<TextControl>(ViewIds.textControl_loginBonus_spades)

        // The pattern image is loaded as a repeating tile rather than as a single image.
        val bonusRepeatableTile = findViewById<ImageControlRounded>(ViewIds.imageControlRounded_loginBonus_pattern)
        bonusRepeatableTile.setImage(GameResourceManager.getInstance()
                .loadRepeatingTile("images/return_bonus_pattern.png"))

        // Both texts are set before the checks below, so hidden views still hold formatted text.
        cashText.text = ValueFormat.formatDollars(cashAmount)
        // Spades are grouped by ValueFormat.numberFormatWithDots and followed by a spade sign, as
        // in "…♠".
        spadesText.text = ValueFormat.numberFormatWithDots(spades.toLong()) + "\u2660"

        // Zero or negative hides an amount. Example: cash 0 and spades 5 hides the cash and shows
        // only the spades.
        if (cashAmount <= 0) {
            cashText.makeGone()
        }
        if (spades <= 0) {
            spadesText.makeGone()
        }

        val bonusBanner = findViewById<ImageControl>(ViewIds.imageControl_loginBonus_banner)
        bonusBanner.setImage("images/return-bonus-image.png")

        val confirmBtn = findViewById<ButtonControl>(ViewIds.buttonControl_loginBonus_confirm)
        confirmBtn.text = dialogStrings.button1
        confirmBtn.setOnClickListener { onConfirmClicked(it) }
    }
}
