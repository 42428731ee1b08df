/*
 * Lets the user write a reason for reporting a player and passes that text back through a typed
 * listener. ReportPlayerDialogData stores the player and installs the listener as the request
 * callback. The dialog reads both back through data, which casts the params on every access, so it
 * throws a ClassCastException if it was given any other request type. The send button dismisses
 * first and then passes the text area's current content to onReasonSubmitted; cancel only
 * dismisses.
 */
package app.dialogs

import android.content.Context
import app.dialogs.DialogManager.DialogCallback
import app.dialogs.DialogManager.DialogRequest
import app.dialogs.DialogManager.DialogType
import app.player.Player
import app.ui.ext.bindPlayer
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextArea
import com.garvirio.gamecommon.baseGame.controls.TextControl

class ReportPlayerDialog(context: Context) : BaseDialog(context) {

    val data
        get() = super.getParams() as ReportPlayerDialogData

    override fun buildLayout() {
        val dialogData = AppHelper.findDictionaryEntry("report_player_dialog")
        setContentView(R.layout.dialog_report_player)

        //lookup for view components
        val title = findViewById<TextControl>(R.id.title)
        val infoText = findViewById<TextControl>(R.id.playerLabel)
        val playerNickname = findViewById<TextControl>(R.id.playerNickLabel)
        val reason = findViewById<TextControl>(R.id.reasonLabel)
        val reasonText = findViewById<TextArea>(R.id.textAreaReason)
        val button1 = findViewById<ButtonControl>(R.id.sendButton)
        val button2 = findViewById<ButtonControl>(R.id.cancelButton)

        //set values
        title.setText(dialogData.title)
        infoText.setText(dialogData.getText(0))
        playerNickname.bindPlayer(data.player)
        reason.setText(dialogData.getText(1))
        button1.setText(dialogData.button1)
        button2.setText(dialogData.button2)

        //set listeners
        button1.setOnClickListener {
            dismiss()
            // An empty text area is passed on as an empty string, since nothing checks the text
            // before the callback.
            data.getCallback().onReasonSubmitted(reasonText.getText().toString())
        }
        button2.setOnClickListener { dismiss() }
    }

    interface ReportPlayerDialogListener : DialogCallback {
        fun onReasonSubmitted(text: String)
    }

    class ReportPlayerDialogData(val player: Player, listener: ReportPlayerDialogListener) :
        DialogRequest(DialogType.REPORT_PLAYER) {

        init {
            callback = listener
        }

        /**
         * Narrows the stored callback; the init block makes it a ReportPlayerDialogListener unless
         * callback is replaced later.
         */
        override fun getCallback(): ReportPlayerDialogListener {
            return super.getCallback() as ReportPlayerDialogListener
        }
    }
}
