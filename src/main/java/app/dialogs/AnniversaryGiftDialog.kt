/*
 * Shows an anniversary gift message built from the nickname, count and cash amount that arrive in
 * an AnniversaryGiftDialogData. setParams copies these values into fields, and buildLayout reads
 * them, so setParams must run first; nickName is lateinit and throws if it was never set. The
 * single button dismisses the dialog and then calls onPositive on the callback, but only if that
 * callback is a MessageDialog2.MessageListener.
 */
package app.dialogs

import android.content.Context
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.util.AppHelper

class AnniversaryGiftDialog(context: Context) : BaseDialog(context) {

    /**
     * These defaults stay in place when setParams receives some other request type.
     */
    private var count = 0
    private var cash = 0L
    private lateinit var nickName: String

    override fun buildLayout() {
        val entry = AppHelper.findDictionaryEntry("anniversary_gift_dialog")
        setContentView(ResourceIdsSecondary.x)
        findViewById<TextControl>(IdRes.nn).setText(entry.title)
        // The nickname fills the entry's first format specifier; for example, "Hi %s" with "Ann"
        // gives "Hi Ann".
        findViewById<TextControl>(IdRes.Ap).setText(String.format(entry.getText(0), nickName))
        // The count is formatted into the second text, so a text of "%d days" with a count of 3
        // shows "3 days".
        findViewById<RichTextControl>(IdRes.X7).setText(String.format(entry.getText(1), count))
        findViewById<TextControl>(IdRes.Y7).setText(entry.getText(2))
        findViewById<TextControl>(IdRes.a0).setText(entry.getText(3))
        findViewById<TextControl>(IdRes.b0).setText(entry.getText(4))
        findViewById<AmountTextView>(IdRes.X).setCash(cash)

        val button = findViewById<ButtonControl>(IdRes.a2)
        button.setText(entry.button1)

        button.setOnClickListener {
            dismiss()
            val listener = dialogParams.callback
            // For any other callback type, or for none, the click only dismisses.
            if (listener is MessageDialog2.MessageListener) {
                listener.onPositive()
            }
        }
    }

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
        if (pDialogData is AnniversaryGiftDialogData) {
            nickName = pDialogData.getNickName()
            count = pDialogData.getCount()
            cash = pDialogData.getCash()
        }
    }

    /**
     * This request sets no callback itself, so the button only reports a click if the caller
     * assigns one.
     */
    class AnniversaryGiftDialogData(private val nickName: String, private val count: Int, private val cash: Long) : DialogManager.DialogRequest(DialogManager.DialogType.ANNIVERSARY_DIALOG) {

        fun getNickName() = nickName
        fun getCash() = cash
        fun getCount() = count

    }

}
