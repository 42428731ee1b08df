/*
 * Shows a support-contact message with the user's mail address and a single button. The button
 * dismisses the dialog and calls onPositive when the callback is a MessageDialog2.MessageListener.
 * setParams must receive a SupportContactDialogData before buildLayout runs, because buildLayout
 * reads the lateinit userMail.
 */
package app.dialogs

import android.content.Context
import android.view.View
import app.res.LayoutIds
import ui.ViewIds
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class SupportContactDialog(context: Context) : BaseDialog(context) {

    /**
     * Kotlin throws UninitializedPropertyAccessException if this is read before setParams stores
     * it.
     */
    private lateinit var userMail: String

    private fun onContactButtonClicked(v: View) {
        dismiss()
        if (dialogParams.callback is MessageDialog2.MessageListener) {
            (dialogParams.callback as MessageDialog2.MessageListener).onPositive()
        }
    }

    override fun buildLayout() {
        val dict = AppHelper.findDictionaryEntry("support_contact_dialog")
        setContentView(LayoutIds.dialog_support_contact)
        findViewById<TextControl>(ViewIds.support_contact_title).text = dict.title
        findViewById<TextControl>(ViewIds.support_contact_info).text = String.format(dict.getText(0))
        findViewById<TextControl>(ViewIds.support_contact_mail).text = userMail
        findViewById<TextControl>(ViewIds.support_contact_note).text = String.format(dict.getText(1))

        val btnContact = findViewById<ButtonControl>(ViewIds.support_contact_button)
        btnContact.text = dict.button1
        btnContact.setOnClickListener { v -> onContactButtonClicked(v) }
    }

    class SupportContactDialogData(val userMail: String, listener: MessageDialog2.MessageListener) : DialogManager.DialogRequest(
        DialogManager.DialogType.SUPPORT_CONTACT_DIALOG
    ) {
        init {
            callback = listener
        }
    }

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
        // Any other request type leaves userMail unset, so building the layout afterwards would
        // fail.
        if (pDialogData is SupportContactDialogData) {
            userMail = pDialogData.userMail
        }
    }
}
