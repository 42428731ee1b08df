/*
 * Asks for a private tournament password of at most 16 characters and hands it to a
 * TournamentPasswordDialogListener. setParams stores the listener, buildLayout keeps the input
 * control, and onShow requests the keyboard for that input after a 200 ms delay. Submit reports
 * the text and closes the dialog only when NickValidator accepts it; otherwise the field is reset
 * and the dialog stays open. Cancel calls onClose and then dismisses.
 */
package app.dialogs

import android.content.DialogInterface
import android.content.Context
import android.view.View
import app.res.LayoutIds
import ui.ViewIds
import app.player.UiThread
import app.util.AppHelper
import app.util.NickValidator
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.PasswordEditControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class TournamentPasswordDialog(context: Context) : BaseDialog(context) {

    /**
     * Set only by setParams when the request's callback is a TournamentPasswordDialogListener;
     * otherwise it stays null.
     */
    private var listener: TournamentPasswordDialogListener? = null
    /**
     * Assigned in buildLayout and null before then.
     */
    private var passwordInput: PasswordEditControl? = null

    private fun onSubmitClicked(v: View) {
        submitPassword()
    }

    private fun onCancelClicked(v: View) {
        listener!!.onClose()
        dismiss()
    }

    private fun submitPassword() {
        // Returns without doing anything if setParams or buildLayout has not supplied these yet.
        val callback = listener ?: return
        val input = passwordInput ?: return
        val pass = input.getStringText()
        // An empty password is refused; on failure the dialog stays open for another try.
        if (NickValidator.isTournamentPasswordSet(pass)) {
            // The value has already been copied into pass, so clearing the field before reporting
            // does not change what the listener receives.
            passwordInput?.clearText()
            callback.onPasswordSubmitted(pass)
            this.dismiss()
        } else {
            passwordInput?.resetEdit()
        }
    }

    private fun focusPasswordField() {
        // The safe call passes null when the input was never assigned.
        AppHelper.showKeyboard(passwordInput?.editText)
    }

    override fun buildLayout() {
        val entry = AppHelper.findDictionaryEntry("priv_tournament_password_dialog")
        setContentView(LayoutIds.dialog_tournament_password)
        findViewById<TextControl>(ViewIds.title).text = entry.title
        findViewById<TextControl>(ViewIds.tournament_password_info).text = entry.getText(0)

        val passInput = findViewById<PasswordEditControl>(ViewIds.tournament_password_input)
        passInput.setMaxLength(16)
        passInput.setHint(entry.getText(1))
        this.passwordInput = passInput

        val btnOk = findViewById<ButtonControl>(ViewIds.tournament_password_ok)
        btnOk.text = entry.button1
        btnOk.setOnClickListener { v -> onSubmitClicked(v) }

        val btnCancel = findViewById<ButtonControl>(ViewIds.tournament_password_cancel)
        btnCancel.text = entry.button2
        btnCancel.setOnClickListener { v -> onCancelClicked(v) }
    }

    override fun onShow(dialogInterface: DialogInterface) {
        super.onShow(dialogInterface)
        // Scheduled on every show, so the keyboard request comes 200 ms after the dialog appears.
        UiThread.runDelayed({
            focusPasswordField()
        }, 200L)
    }

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
        // Ignores requests of other types and callbacks of other types, leaving the listener as it
        // was.
        if (pDialogData is TournamentPasswordDialogData) {
            val callback = pDialogData.callback
            if (callback is TournamentPasswordDialogListener) {
                listener = callback
            }
        }
    }

    /**
     * Stores the listener as the inherited callback, which setParams reads back into listener.
     */
    class TournamentPasswordDialogData(pListener: TournamentPasswordDialogListener) : DialogManager.DialogRequest(
        DialogManager.DialogType.TOURNAMENT_PASSWORD_DIALOG) {

        init {
            callback = pListener
        }
    }

    /**
     * Outcomes reported: a password that passed validation, or the user closing with cancel.
     */
    interface TournamentPasswordDialogListener : DialogManager.DialogCallback {
        fun onPasswordSubmitted(password: String)

        fun onClose()
    }

}
