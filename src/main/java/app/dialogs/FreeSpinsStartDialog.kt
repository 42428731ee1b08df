/*
 * Shows a free-spins announcement with two numbers and two buttons. setParams copies amount and
 * cash out of a FreeSpinsStartDialogData request. buildLayout then fills the layout from the
 * "free_spins_start_dialog" dictionary entry and those numbers. Each button dismisses the dialog
 * before telling the request's listener which choice was made. The numbers shown are the ones
 * stored before buildLayout runs, and a request of any other type leaves them at their current
 * values, which start at 0.
 */
package app.dialogs

import android.content.Context
import android.view.View
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.res.LayoutIds
import ui.ViewIds
import app.util.Strings

class FreeSpinsStartDialog(context: Context) : BaseDialog(context) {
    private var amount = 0
    private var cash = 0

    /**
     * Dismisses before calling the listener; if params.callback is not a MessageListener, nothing
     * is notified.
     */
    private fun onPrimaryClicked(v: View) {
        dismiss()
        val callback = params.callback
        if (callback is MessageDialog2.MessageListener) {
            callback.onPositive()
        }
    }

    private fun onSecondaryClicked(v: View) {
        dismiss()
        val callback = params.callback
        if (callback is MessageDialog2.MessageListener) {
            callback.onNegative()
        }
    }

    override fun buildLayout() {
        val translations = Strings.findDictionaryEntry("free_spins_start_dialog")

        setContentView(LayoutIds.freeSpinsStartDialog)

        val headerTextControl = findViewById<TextControl>(ViewIds.title)
        headerTextControl.text = translations.title

        val textControl1 = findViewById<TextControl>(ViewIds.freeSpinsInfo1)
        textControl1.text = translations.getText(0)
        val amountTextView1 = findViewById<AmountTextView>(ViewIds.freeSpinsAmount)
        // The amount goes through setAmount while the cash goes through setCash, each widened from
        // Int to Long.
        amountTextView1.setAmount(amount.toLong())

        val textControl2 = findViewById<TextControl>(ViewIds.freeSpinsInfo2)
        textControl2.text = translations.getText(1)
        val amountTextView2 = findViewById<AmountTextView>(ViewIds.freeSpinsCash)
        amountTextView2.setCash(cash.toLong())

        val textControl3 = findViewById<TextControl>(ViewIds.freeSpinsInfo3)
        textControl3.text = translations.getText(2)

        val primaryButton = findViewById<ButtonControl>(ViewIds.buttonPositive)
        primaryButton.setText(translations.button1)
        primaryButton.setOnClickListener { v: View -> onPrimaryClicked(v) }

        val secondaryButton = findViewById<ButtonControl>(ViewIds.buttonNegative)
        secondaryButton.setText(translations.button2)
        secondaryButton.setOnClickListener { v: View -> onSecondaryClicked(v) }
    }

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)

        if (pDialogData is FreeSpinsStartDialogData) {
            amount = pDialogData.amount
            cash = pDialogData.cash
        }
    }

    class FreeSpinsStartDialogData(val amount: Int, val cash: Int, listener: MessageDialog2.MessageListener)
        : DialogManager.DialogRequest(DialogManager.DialogType.FREE_SPINS_START_DIALOG) {
        init {
            // Stores the listener in the inherited callback field, which is where both click
            // handlers look it up.
            callback = listener
        }
    }
}
