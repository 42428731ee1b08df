/*
 * Shows an end-of-game summary with a title, several text lines, a formatted total and a table of
 * player seats, closed by a single button. setParams copies the numbers and player list out of an
 * EvtaTraSummaryData request into fields, and buildLayout reads those fields to fill the views.
 * The request's avatar manager is lent to the seat table while the dialog is shown. On detach the
 * dialog removes that manager from the request and resets the seats.
 */
package app.dialogs

import android.content.Context
import android.view.View
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.SeatViewTable
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import app.countries.EnumRegistry
import seats.SeatsData
import app.player.ValueFormat
import app.res.LayoutIds
import ui.ViewIds
import app.util.AppHelper

class EvtaTraSummaryDialog(context: Context) : BaseDialog(context) {

	private var winAmount = 0L
	private var duration = 0L
	private var chips = 0L
	/**
	 * Filled by setParams; buildLayout reads these fields, so if setParams never received an
	 * EvtaTraSummaryData, the views show zeros and an empty seat table.
	 */
	private var players = ArrayList<SeatsData.PlayerSeat>()

	private var seatTable: SeatViewTable? = null

	class EvtaTraSummaryData(private val winAmount: Long,
	                          private val duration: Long,
	                          private val chips: Long,
	                          private val players: ArrayList<SeatsData.PlayerSeat>,
	                          private var avatarManager: ControlsManager?) : DialogManager.DialogRequest(DialogManager.DialogType.SUMMARY_CLUB_DIALOG) {

		fun getWinAmount(): Long {
			return winAmount
		}

		fun getDuration(): Long {
			return duration
		}

		fun getChips(): Long {
			return chips
		}

		fun getPlayers(): ArrayList<SeatsData.PlayerSeat> {
			return players
		}

		fun getAvatarManager(): ControlsManager? {
			return avatarManager
		}

		fun setAvatarManager(avatarManager: ControlsManager?) {
			this.avatarManager = avatarManager;
		}
	}

	fun getSummaryData(): EvtaTraSummaryData {
		// The cast throws if the stored params are not an EvtaTraSummaryData, and both buildLayout
		// and onDetachedFromWindow go through it.
		return super.getParams() as EvtaTraSummaryData
	}

	private fun onDismissClicked(v: View) {
		dismiss()
	}

	override fun buildLayout() {
		val dictionary = AppHelper.findDictionaryEntry("club_game_summary_dialog")

		setContentView(LayoutIds.dialog_club_game_summary)

		val gameTitleText = findViewById<TextControl>(ViewIds.textControl_evtaTraSummary_title)
		val gamerIdText = findViewById<TextControl>(ViewIds.textControl_evtaTraSummary_gamerId)
		val gameDateText = findViewById<TextControl>(ViewIds.textControl_evtaTraSummary_date)
		val gameTotalText = findViewById<AmountTextView>(ViewIds.amountTextView_evtaTraSummary_total)
		val gameIdText = findViewById<TextControl>(ViewIds.textControl_evtaTraSummary_gameId)
		val dismissButton = findViewById<ButtonControl>(ViewIds.buttonControl_evtaTraSummary_dismiss)
		seatTable = findViewById<SeatViewTable>(ViewIds.seatViewTable_evtaTraSummary)

		gameTitleText.text = AppHelper.getGameName(EnumRegistry.GameId.fromId(winAmount)) + " " + dictionary.title
		gamerIdText.text = String.format(dictionary.getText(0)) + ValueFormat.formatInteger(duration)
		gameDateText.text = String.format(dictionary.getText(1))
		gameTotalText.text = ValueFormat.formatDollars(chips)
		gameIdText.text = String.format(dictionary.getText(2))

		// The manager is assigned before setGamers, so the seats are filled with it already in
		// place.
		seatTable?.iAvatarManager = getSummaryData().getAvatarManager()
		seatTable?.setGamers(players)

		dismissButton.setText(dictionary.button1)
		dismissButton.setOnClickListener { v -> onDismissClicked(v) }
	}

	override fun onDetachedFromWindow() {

		// Clears the request's reference to the manager and empties the seats, so neither keeps
		// the manager past detach.
		getSummaryData().setAvatarManager(null)
		seatTable?.resetSeats()

		super.onDetachedFromWindow()
	}

	override fun setParams(pDialogData: DialogManager.DialogRequest) {
		super.setParams(pDialogData)

		pDialogData.let {
			// Any other request type still becomes the params through super but leaves these
			// fields at their defaults.
			if (it is EvtaTraSummaryData) {
				winAmount = it.getWinAmount();
				duration = it.getDuration();
				chips = it.getChips();
				players = it.getPlayers();
			}
		}
	}

}
