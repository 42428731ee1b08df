/*
 * Shows a timed bank promotion using texts from the BANK_BONUS_DIALOG dictionary entry, with
 * bracketed fallback strings where that entry is missing, plus a banner built from the bonus
 * amount and limit. setParams copies both numbers from a BankBonusDialogData and refreshes the
 * banner through updateBonusText. buildLayout also writes the banner once the views exist, so the
 * banner is filled whichever of the two runs first. Both buttons dismiss the dialog and then call
 * onPositive or onNegative when the callback is a MessageDialog2.MessageListener.
 */
package app.dialogs

import android.content.Context
import android.view.View
import app.res.LayoutIds
import ui.ViewIds
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.ImageControlRounded
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class BankBonusDialog(context: Context) : BaseDialog(context) {

    /**
     * These are lateinit because setParams may run before buildLayout has found the views.
     * updateBonusText checks textBankBonusInfo before touching it.
     */
    private lateinit var titleText: TextControl
    private lateinit var bonusText1: TextControl
    private lateinit var bonusText2: TextControl
    private lateinit var bonusText3: TextControl
    private lateinit var textBankBonusInfo: TextControl
    private lateinit var imageCoins: ImageControl
    private lateinit var imagePattern: ImageControlRounded
    private lateinit var btnCheck: ButtonControl
    private lateinit var btnDismiss: ButtonControl

    /**
     * Both stay 0 until setParams. A value of 1 or less counts as absent when the banner text is
     * chosen.
     */
    private var bonusAmount: Int = 0
    private var bonusLimit: Int = 0

    private fun onCheckBonusClicked(v: View) {
        dismiss()
        // With any other callback type, the dialog just closes and nothing is reported.
        if (dialogParams.callback is MessageDialog2.MessageListener) {
            (dialogParams.callback as MessageDialog2.MessageListener).onPositive()
        }
    }

    private fun onDismissClicked(v: View) {
        dismiss()
        if (dialogParams.callback is MessageDialog2.MessageListener) {
            (dialogParams.callback as MessageDialog2.MessageListener).onNegative()
        }
    }

    private fun updateBonusText() {
        // Without a dictionary entry there are no format strings, so the banner is left untouched.
        val dict = AppHelper.findDictionaryEntry(DialogManager.DialogType.BANK_BONUS_DIALOG.key) ?: return
        // The views may not have been created yet
        if (!::textBankBonusInfo.isInitialized) return

        // Banner choice. Amount 50 with limit 50 uses slot 3 with the amount. 50 with 100 uses
        // slot 6 with both numbers. 50 with 0 uses slot 4, and 0 with 100 uses slot 5. When
        // neither value is above 1, the banner is cleared to an empty string.
        val bannerText = when {
            bonusAmount > 1 && bonusLimit > 1 -> {
                if (bonusAmount == bonusLimit) {
                    String.format(dict.getText(3), bonusAmount)
                } else {
                    String.format(dict.getText(6), bonusAmount, bonusLimit)
                }
            }
            bonusAmount > 1 -> String.format(dict.getText(4), bonusAmount)
            bonusLimit > 1 -> String.format(dict.getText(5), bonusLimit)
            else -> ""
        }
        textBankBonusInfo.text = bannerText
    }

    override fun buildLayout() {
        val dict = AppHelper.findDictionaryEntry(DialogManager.DialogType.BANK_BONUS_DIALOG.key)

        setContentView(LayoutIds.dialog_bank_bonus)

        titleText = findViewById(ViewIds.title)
        bonusText1 = findViewById(ViewIds.textControl_bank_bonus1)
        bonusText2 = findViewById(ViewIds.textControl_bank_bonus2)
        bonusText3 = findViewById(ViewIds.textControl_bank_bonus3)
        textBankBonusInfo = findViewById(ViewIds.textControl_bank_bonus_value)
        imageCoins = findViewById(ViewIds.imageControl_gold_coins)
        imagePattern = findViewById(ViewIds.imageControl_pattern)
        btnCheck = findViewById(ViewIds.buttonControl_check_bonus)
        btnDismiss = findViewById(ViewIds.buttonControl_dismiss)

        // Each bracketed literal is shown only when the dictionary entry is null, which keeps the
        // dialog readable without it.
        titleText.text = dict?.title ?: "[Promocja czasowa]"
        bonusText1.text = dict?.getText(0) ?: "[Aktualnie w Banku trwa promocja.]"
        bonusText2.text = dict?.getText(1) ?: "[Kupując teraz, otrzymasz]"
        bonusText3.text = dict?.getText(2) ?: "[Nie przegap tej okazji, oferta limitowana!]"

        imageCoins.setImage("images/coins_and_gems_image.png")
        // The pattern image is loaded as a repeating tile rather than a single bitmap.
        imagePattern.setImage(GameResourceManager.getInstance().loadRepeatingTile("images/bank_bonus_pattern.png"))

        btnCheck.text = dict?.button1 ?: "[SPRAWDZAM]"
        btnCheck.setOnClickListener { v -> onCheckBonusClicked(v) }

        btnDismiss.text = dict?.button2 ?: "[REZYGNUJĘ]"
        btnDismiss.setOnClickListener { v -> onDismissClicked(v) }

        // Repeats the banner choice from updateBonusText for the case where setParams ran before
        // these views existed. Unlike that method, it leaves the text unchanged when neither value
        // exceeds 1.
        if (bonusAmount > 1 && bonusLimit > 1) {
            if (bonusAmount == bonusLimit) {
                textBankBonusInfo.text = String.format(dict.getText(3), bonusAmount)
            } else {
                textBankBonusInfo.text = String.format(dict.getText(6), bonusAmount, bonusLimit)
            }
        } else if (bonusAmount > 1) {
            textBankBonusInfo.text = String.format(dict.getText(4), bonusAmount)
        } else if (bonusLimit > 1) {
            textBankBonusInfo.text = String.format(dict.getText(5), bonusLimit)
        }
    }

    /**
     * Request that carries the bonus amount and limit and stores the listener as the inherited
     * callback read by the button handlers.
     */
    class BankBonusDialogData(
        val bonusAmount: Int,
        val bonusLimit: Int,
        private val listener: MessageDialog2.MessageListener
    ) : DialogManager.DialogRequest(DialogManager.DialogType.BANK_BONUS_DIALOG) {
        init {
            callback = listener
        }
    }

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
        // Only a BankBonusDialogData carries the numbers. Any other request leaves the amount and
        // limit at their previous values.
        if (pDialogData is BankBonusDialogData) {
            bonusAmount = pDialogData.bonusAmount
            bonusLimit = pDialogData.bonusLimit
            updateBonusText()
        }
    }
}
