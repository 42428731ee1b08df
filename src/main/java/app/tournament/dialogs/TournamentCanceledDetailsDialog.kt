/*
 * Shows the details of one canceled tournament in a dialog. The request carries the tournament,
 * its display number and a callback. buildLayout fills the dialog's controls from the
 * "tournament_canceled_details_dialog" dictionary entry and from that tournament. The close button
 * sends onDismiss2 to dialogParams.callback before dismissing, and detaching from the window
 * clears that callback.
 */
package app.tournament.dialogs

import android.content.Context
import android.view.View
import com.garvirio.game.R
import app.dialogs.BaseDialog
import app.dialogs.DialogManager
import app.filter.TournamentModel
import app.player.ValueFormat
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class TournamentCanceledDetailsDialog(context: Context) : BaseDialog(context,true) {

    class TournamentCanceledData(val tournament: TournamentModel, val tournamentNumber: String
            , private val listener: DialogManager.DialogCallback
    ): DialogManager.DialogRequest(DialogManager.DialogType.TOURNAMENT_CANCEL_DETAILS_DIALOG) {
        /**
         * The listener is copied into the inherited callback field, which is how the dialog later
         * reaches it through dialogParams.callback.
         */
        init {
            this.callback = listener
        }
    }

    fun getData() : TournamentCanceledData {
        // The cast fails with an exception if the dialog was opened with a request of another
        // type.
        return params as TournamentCanceledData
    }

    override fun buildLayout() {
        val dialogStruct = AppHelper.findDictionaryEntry("tournament_canceled_details_dialog")

        setContentView(R.layout.dialog_tournament_cancel_details)

        val dialogTitle = findViewById<TextControl>(R.id.txtDialogTitle)
        val dialogDescription = findViewById<TextControl>(R.id.txtDefaultMessage)
        val typeIcon: ImageControl = findViewById(R.id.type_icon)
        val cancelTitle = findViewById<TextControl>(R.id.txtCaption)
        val cancelReason = findViewById<TextControl>(R.id.txtDescription)
        val registeredTitle = findViewById<TextControl>(R.id.txtCaption3)
        val registered = findViewById<TextControl>(R.id.txtDescription2)
        val closeBtn = findViewById<ButtonControl>(R.id.dialogDefaultButton)

        val tournament = getData().tournament

        dialogTitle.text = dialogStruct.title
        typeIcon.setImage(tournament.state.iconPath)

        // Dictionary text 0 is a format string: its first argument is the tournament number from
        // the request and its second is the tournament name.
        dialogDescription.text = String.format(dialogStruct.getText(0),
                getData().tournamentNumber, tournament.name)
        cancelTitle.text = tournament.state.localizedName
        registeredTitle.text = dialogStruct.getText(1)
        registered.text = ValueFormat.formatIntZeroAsDash(tournament.registeredPlayers)
        // The state's localized name goes into the caption and the cancel reason's localized name
        // into the description below it.
        cancelReason.text = tournament.cancelReason.localizedName

        closeBtn.text = dialogStruct.button1
        closeBtn.setOnClickListener(::onCancelClick)
    }

    private fun onCancelClick(v: View) {
        // The callback is notified while it is still set; dismiss() leads to onDetachedFromWindow,
        // which clears it.
        this.dialogParams.callback.onDismiss2()
        dismiss()
    }

    override fun onDetachedFromWindow() {
        this.dialogParams.callback = null
        super.onDetachedFromWindow()
    }

}
