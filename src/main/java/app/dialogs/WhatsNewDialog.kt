/*
 * Shows the what's new screen, with texts from the dictionary, the session count written digit by
 * digit with dots, and an HTML block looked up by that count. The request's enabled flag, read in
 * setParams, decides whether the don't-show-again controls appear. Closing with the button reports
 * the notify switch state to the listener. Tapping a link in the rich text only dismisses the
 * dialog.
 */
package app.dialogs

import android.content.Context
import android.widget.LinearLayout
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.SwitchControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.core.GameApplication
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.util.AppHelper
import app.text.StringUtils

class WhatsNewDialog(context: Context?) : BaseDialog(context) {

    interface WhatsNewDialogListener : DialogManager.DialogCallback {
        fun onWhatsNewDismissed(enabled: Boolean)
    }

    class WhatsNewDialogData(pListener: WhatsNewDialogListener, private val enabled: Boolean) : DialogManager.DialogRequest(DialogManager.DialogType.WHATS_NEW_DIALOG) {
        init {
            callback = pListener
        }

        fun isEnabled(): Boolean {
            return enabled
        }
    }

    /**
     * Copied from WhatsNewDialogData.isEnabled, and it stays false for any other request type.
     */
    private var showNotShowAgain = false

    override fun buildLayout() {
        val dictionaryEntry = AppHelper.findDictionaryEntry("whats_new_dialog")
        setContentView(ResourceIdsSecondary.r0)
        val title = findViewById<TextControl>(IdRes.nn)
        val subtitle = findViewById<TextControl>(IdRes.Dp)
        val subtitleEvents = findViewById<TextControl>(IdRes.Fp)
        val subtitleEventsInfo = findViewById<TextControl>(IdRes.Ep)
        val addEventView = findViewById<RichTextControl>(IdRes.Ip)
        val btnDismiss = findViewById<ButtonControl>(IdRes.f0)
        val switchNotify = findViewById<SwitchControl>(IdRes.Gp)
        val notifyInfo = findViewById<TextControl>(IdRes.Hp)
        val dialogNotify = findViewById<TextControl>(IdRes.Cp)
        val dontShowAgainLayout = findViewById<LinearLayout>(IdRes.Bp)
        var count = StringUtils.padLeft(GameApplication.getSessionCount().toString(), 1)
        // Put a dot after every character, e.g. "123" -> "1.2.3."
        var formattedCount = ""
        for (i in 0 until count.length) {
            val c = count[i]
            formattedCount += "$c."
        }
        title.setText(dictionaryEntry.title)
        subtitle.setText(dictionaryEntry.getText(0))
        // The dotted count is wrapped in bold tags, so the text must be set as HTML.
        subtitleEvents.setTextFromHtml(dictionaryEntry.getText(1) + " " + "<b>$formattedCount</b>")
        subtitleEventsInfo.setText(dictionaryEntry.getText(2))
        notifyInfo.setText(dictionaryEntry.getText(3))
        dialogNotify.setText(dictionaryEntry.getText(4))
        btnDismiss.setText(dictionaryEntry.button1)
        // The key ends in the count string, so a count of "7" looks up "whats_new_7", and a null
        // result falls back to "whats_new_default".
        val addEvent = AppHelper.getHtmlString("whats_new_$count")
        addEventView.setText(addEvent ?: AppHelper.getString("whats_new_default"))
        // A link tap dismisses without calling onWhatsNewDismissed, so the switch state is not
        // reported on that path.
        addEventView.setOnUriListener(object : RichTextControl.UriListener {
            override fun onUri(uri: String) {
                dismiss()
            }
        })
        btnDismiss.setOnClickListener {
            dismiss()
            // The switch is read at click time, so the value reported is the user's final choice.
            if (dialogParams.callback is WhatsNewDialogListener) {
                (dialogParams.callback as WhatsNewDialogListener).onWhatsNewDismissed(switchNotify.isChecked())
            }
        }
        // When enabled is true, the don't-show-again layout and its notice are hidden.
        if (showNotShowAgain) {
            makeGone(dontShowAgainLayout)
            makeGone(dialogNotify)
        } else {
            makeVisible(dontShowAgainLayout)
            makeVisible(dialogNotify)
        }
    }

    /**
     * This accepts a null request, and anything other than WhatsNewDialogData leaves
     * showNotShowAgain unchanged.
     */
    override fun setParams(pDialogData: DialogManager.DialogRequest?) {
        super.setParams(pDialogData)
        if (dialogParams is WhatsNewDialogData) {
            val whatsNewDialog = dialogParams as WhatsNewDialogData
            showNotShowAgain = whatsNewDialog.isEnabled()
        }
    }

}
