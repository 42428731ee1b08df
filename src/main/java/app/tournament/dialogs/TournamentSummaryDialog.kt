/*
 * Dialog that shows one tournament's summary: its number and name, a description, a table of
 * registered players and a button that closes it. Texts come from the dialog structure loaded
 * under a fixed key in buildLayout. The tournament data comes from the request set through
 * setParams, which must be a TournamentSummaryDialogData. On a configuration change, the layout is
 * inflated again and every view is filled anew.
 */
package app.tournament.dialogs

import android.content.Context
import app.config.DialogRepository
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.dialogs.BaseDialog
import app.dialogs.DialogManager
import app.filter.TournamentSummary
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.tournament.TournamentSummaryTable

class TournamentSummaryDialog(context: Context) : BaseDialog(context) {

    private var tournamentTable: TournamentSummaryTable? = null
    /**
     * Set in buildLayout; onConfigChanged and populateViews need it first.
     */
    private lateinit var struct: DialogRepository.Dialog2

    class TournamentSummaryDialogData(val tournamentSummary: TournamentSummary) : DialogManager.DialogRequest(DialogManager.DialogType.TOURNAMENT_SUMMARY_DIALOG)

    override fun buildLayout() {
        struct = AppHelper.getDialogStruct("tournament_summary_dialog")

        this.setContentView(ResourceIdsSecondary.dialog_tournament_summary)

        populateViews()

    }

    private fun populateViews() {
        findViewById<TextControl>(IdRes.summary_title).text = struct.title
        val tournamentText: TextControl = findViewById(IdRes.summary_tournament)

        val tournamentSummary: TournamentSummary = getDialogData().tournamentSummary

        // Text 0 is a format string that takes the tournament's formatted number, then its name.
        tournamentText.text = String.format(struct.getText(0), tournamentSummary.formattedNumber, tournamentSummary.name)

        findViewById<TextControl>(IdRes.summary_description).text = String.format(struct.getText(1))
        tournamentTable = findViewById(IdRes.summary_table)
        tournamentTable!!.setGamers(tournamentSummary.registeredPlayers)

        findViewById<ButtonControl>(IdRes.summary_button).apply {
            this.text = struct.button1
            this.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // The table is cleared and its reference dropped when the dialog leaves the window.
        tournamentTable?.clear()
        tournamentTable = null
        super.onDetachedFromWindow()
    }

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
    }

    fun getDialogData(): TournamentSummaryDialogData {
        return super.getParams() as TournamentSummaryDialogData
    }

    override fun onConfigChanged() {
        super.onConfigChanged()
        // setContentView replaces every view, so the new ones are filled again, including the
        // table and the click listener.
        this.setContentView(ResourceIdsSecondary.dialog_tournament_summary)
        populateViews()
    }

}
