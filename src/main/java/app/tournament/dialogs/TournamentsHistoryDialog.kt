/*
 * Shows past tournaments in a dialog: a list of tournaments and, for the selected one, its
 * summary, prize and result text plus a players list. buildLayout must run first, because it loads
 * the dictionary entry into dialogStruct, finds the views and wires both adapters. Selecting a
 * history row reaches onItemSelected, which fills the detail texts and passes the tournament's
 * number and currency to the TournamentsHistoryListener. Scrolling the players list to its end
 * asks that listener for more players. onDetachedFromWindow releases the adapters, the player
 * click listener and the callback.
 */
package app.tournament.dialogs

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.DialogRepository
import com.garvirio.game.R
import app.countries.EnumRegistry
import app.dialogs.BaseDialog
import app.dialogs.DialogManager
import app.filter.TournamentHistory
import app.player.ValueFormat
import app.ui.ext.makeGone
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.ui.ext.setVisibleOrGone
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class TournamentsHistoryDialog(context: Context): BaseDialog(context,true), TournamentHistoryAdapter.HistoryAdapterListener {

    /**
     * The request's callback has to implement this interface, because onItemSelected and the
     * scroll listener both cast the callback to it.
     */
    interface TournamentsHistoryListener : DialogManager.DialogCallback {
        fun onPlayersEndReached(tournamentNumber: Long, playersCount: Long, currency: EnumRegistry.Currency)
        fun onTournamentClicked(tournamentNumber: Long, currency: EnumRegistry.Currency)
    }

    /**
     * The players adapter comes from the caller, and this dialog never adds players to it. The
     * dialog only attaches the adapter to its list, sets its click listener and reads playerCount.
     */
    class TournamentsHistoryData
        (val tournamentsHistory: ArrayList<TournamentHistory>, val tournamentPlayersAdapter: TournamentPlayersAdapter ,listener: TournamentsHistoryListener):
        DialogManager.DialogRequest(DialogManager.DialogType.TOURNAMENTS_HISTORY_DIALOG) {
        init {
            this.callback = listener
        }
    }

    /**
     * History rows at or above this count hide the details container in buildLayout.
     */
    private val historyThreshold = 5 // item
    /**
     * Player counts at or above this hide the players container in buildLayout.
     */
    private val playersThreshold = 6 // item

    /**
     * Set in buildLayout and read by onItemSelected, so a selection before buildLayout would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialogStruct: DialogRepository.Dialog2
    private var historyList : RecyclerView? = null
    private var historyAdapter : TournamentHistoryAdapter? = null

    private var summaryText : TextControl? = null
    private var prizeText : TextControl? = null
    private var resultText : TextControl? = null

    private var playersList : RecyclerView? = null
    private var pointsText : TextControl? = null

    private var winsLabel: TextControl? = null

    fun getData(): TournamentsHistoryData {
        return params as TournamentsHistoryData
    }

    /**
     * Positions outside the history are ignored; with 3 rows, both -1 and 3 do nothing.
     */
    override fun onItemSelected(position: Int) {
        if (position >= 0 && position < getData().tournamentsHistory.size) {
            val item = getData().tournamentsHistory[position]
            var entryFee = ""
            var extraPot = ""
            // The entry fee and extra pot lines are added only when positive, so a tournament with
            // neither shows only the VIP requirement line.
            if (item.entryFee > 0)
                entryFee = String.format(dialogStruct.getText(6), item.entryFeeFormatted)
            if (item.extraPot > 0)
                extraPot = String.format(dialogStruct.getText(12), item.extraPotFormatted)
            val vipReq = String.format(dialogStruct.getText(13), item.minVipStatus.title)

            // The three parts are joined with no separator, so any spacing must come from
            // dictionary texts 6, 12 and 13.
            summaryText?.setTextFromHtml(String.format("%s%s%s", entryFee, extraPot, vipReq))
            // Text 7 takes the pot formatted for the tournament's currency and the payable count;
            // text 8 takes the start date and the duration text.
            prizeText?.setTextFromHtml(String.format(dialogStruct.getText(7),
                    ValueFormat.formatByCurrencyType(item.potValue, item.currency),
                    ValueFormat.formatZeroAsDash(item.payableCount)))
            resultText?.setTextFromHtml(String.format(dialogStruct.getText(8),
                                ValueFormat.formatRomanDate(item.startTime), item.durationText))

            // These controls were hidden in buildLayout and appear with the first valid selection;
            // the listener's onTournamentClicked follows.
            summaryText?.makeVisible()
            prizeText?.makeVisible()
            resultText?.makeVisible()

            // This is the txtPointsLabel field: buildLayout set it to the plain "wins" string, and
            // each selection replaces that with text 11 carrying the currency symbol.
            winsLabel?.text = String.format(dialogStruct.getText(11), item.currency.symbol)

            (dialogParams.callback as TournamentsHistoryListener).onTournamentClicked(item.number, item.currency)
        }
    }


    override fun buildLayout()
    {
        // Assigned first because every label below and onItemSelected read from it.
        dialogStruct = AppHelper.findDictionaryEntry("tournaments_history_dialog")
        setContentView(R.layout.dialog_tournaments_history)

        val dialogTitle = findViewById<TextControl>(R.id.dialogTourTitle)
        val listTitle = findViewById<TextControl>(R.id.txtHistoryTitle)
        val detailTitle = findViewById<TextControl>(R.id.txtHistoryDetailsTitle)
        val resultLabel = findViewById<TextControl>(R.id.txtResultTitle)
        val pointsLabel = findViewById<TextControl>(R.id.txtPointsTitle)
        // This local shadows the field. Unqualified winsLabel below means txtTournamentsTitle,
        // while this.winsLabel is the txtPointsLabel field.
        val winsLabel = findViewById<TextControl>(R.id.txtTournamentsTitle)
        val rulesTitle = findViewById<TextControl>(R.id.txtRulesTitle)
        val detailContainer = findViewById<ConstraintLayout>(R.id.layoutHistoryDetails)
        val emptyInfoLabel = findViewById<TextControl>(R.id.txtNoHistory)
        val noDetailsLabel = findViewById<TextControl>(R.id.txtNoDetailDetail)

        historyList = findViewById(R.id.tourHistoryList)
        val noTourLabel = findViewById<View>(R.id.layoutNoTourHistory)
        val closeBtn = findViewById<ButtonControl>(R.id.dialogDefaultButton)

        val playersTitle = findViewById<TextControl>(R.id.txtPlayerTitle)
        pointsText = findViewById(R.id.txtPointsType)
        val playersContainer = findViewById<ConstraintLayout>(R.id.layout_dl_players)
        this.winsLabel = findViewById(R.id.txtPointsLabel)
        playersList = findViewById(R.id.playersList)

        dialogTitle.text = dialogStruct.title
        listTitle.text = dialogStruct.getText(0)
        detailTitle.text = dialogStruct.getText(1)
        resultLabel.text = dialogStruct.getText(2)
        pointsLabel.text = dialogStruct.getText(3)
        winsLabel.text = dialogStruct.getText(4)
        noDetailsLabel.text = dialogStruct.getText(5)

        // The selected tournament's details stay hidden until a row is selected (onItemSelected).
        summaryText = findViewById(R.id.txtHistorySummary)
        prizeText = findViewById(R.id.txtHistoryPrize)
        resultText = findViewById(R.id.txtHistoryResult)
        summaryText?.makeInvisible()
        prizeText?.makeInvisible()
        resultText?.makeInvisible()

        rulesTitle.text = dialogStruct.getText(9)
        playersTitle.text = dialogStruct.getText(10)
        this.winsLabel?.text = AppHelper.getString("wins")

        val tourData = getData().tournamentsHistory
        // Shown only for an empty history; otherwise it is gone.
        emptyInfoLabel.setVisibleOrGone(tourData.isEmpty())
        // For example, 5 rows hide the details container and 4 rows show it.
        if (tourData.size >= historyThreshold)
            detailContainer.makeGone()
        else
            detailContainer.makeVisible()

        // This dialog is passed as the HistoryAdapterListener, so its onItemSelected is the code
        // that fills the details.
        historyAdapter = TournamentHistoryAdapter(this).apply {
            setItems(tourData)
        }
        historyList?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = historyAdapter
        }

        // Checked only here, so players loaded later do not change the container's visibility; 6
        // players hide it and 5 show it.
        if (getData().tournamentPlayersAdapter.playerCount >= playersThreshold)
            playersContainer.makeGone()
        else
            playersContainer.makeVisible()

        playersList?.let {listItem ->
            listItem.layoutManager = LinearLayoutManager(listItem.context)
            // The caller's adapter gets a listener that reports the width of pointsText and writes
            // changed points into it.
            listItem.adapter = getData().tournamentPlayersAdapter.apply {
                setPlayerClickListener(object : TournamentPlayersAdapter.PlayerClickListener {
                    // measuredWidth stays 0 until the view has been measured, and a missing
                    // pointsText also gives 0.
                    override val width: Int
                        get() = pointsText?.measuredWidth ?: 0

                    override fun onPointsChanged(points: Long) {
                        pointsText?.let {
                            it.text = ValueFormat.formatZeroAsDash(points)
                        }
                    }
                })
            }

            // Asks for more players of the selected tournament once the players list is scrolled to its end
            listItem.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                // Fires only on scroll state changes, and only when the list cannot scroll further
                // down; ha.getSelectedPosition() is used as an index into the history, so values outside the list
                // are skipped. The current player count is passed so the caller can request the
                // next page.
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    historyAdapter?.let {ha->
                        if (tourData.size > 0 && ha.getSelectedPosition() >= 0 && ha.getSelectedPosition() < tourData.size && !listItem.canScrollVertically(1)) {
                            (getData().callback as TournamentsHistoryListener)
                                .onPlayersEndReached(tourData[ha.getSelectedPosition()].number, getData().tournamentPlayersAdapter.playerCount.toLong(), tourData[ha.getSelectedPosition()].currency)
                        }
                    }
                }
            })
        }


        // Unlike emptyInfoLabel, which becomes gone, this label becomes invisible for a non-empty
        // history and keeps its space.
        if (tourData.isEmpty()) {
            noTourLabel.makeVisible()
        }
        else
            noTourLabel.makeInvisible()

        closeBtn.text = dialogStruct.button1
        closeBtn.setOnClickListener(::onCancelClick)
    }

    /**
     * Closing only dismisses; no callback method is called here.
     */
    private fun onCancelClick(v: View) {
        dismiss()
    }

    override fun onDetachedFromWindow() {
        // The adapter belongs to the request, and its listener object captures this dialog's
        // pointsText, so the listener is removed here.
        getData().tournamentPlayersAdapter.setPlayerClickListener(null)
        // historyAdapter is also nulled, so the scroll listener's let block does nothing if the
        // listener fires after this point.
        historyList?.adapter = null
        historyAdapter = null
        playersList?.adapter = null
        dialogParams.callback = null
        super.onDetachedFromWindow()
    }

}
