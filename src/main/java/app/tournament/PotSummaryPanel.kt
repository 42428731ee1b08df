/*
 * Fills a pot summary area from the round model. setGameModel only stores the model, and the
 * display is built later when refresh runs. refresh shows the prize amount in the model's currency
 * and the registered players, then makes the container visible.
 */
package app.tournament

import androidx.constraintlayout.widget.ConstraintLayout
import app.game.RoundState
import app.game.TournamentGameModel
import app.ui.ext.makeVisible
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.tournament.TournamentSummaryTable

open class PotSummaryPanel(
    layoutContainer: ConstraintLayout,
    amountTextViewPotValue: AmountTextView,
    tournamentSummaryTable: TournamentSummaryTable
) : ViewHolder {
    private val layoutContainer: ConstraintLayout = layoutContainer
    private val potValue: AmountTextView = amountTextViewPotValue
    private val summaryTable: TournamentSummaryTable = tournamentSummaryTable
    /**
     * Null until setGameModel runs. Any model that is not a TournamentGameModel, or no model at
     * all, skips the data fill, but refresh still shows the container.
     */
    private var gameModel: RoundState? = null

    override fun setGameModel(iGameModel: RoundState) {
        gameModel = iGameModel
    }

    open fun refresh() {
        val model = gameModel
        if (model != null && model is TournamentGameModel) {
            potValue.setCurrency(model.getCurrencyUnit())
            potValue.setCash(model.prizeAmount)

            val meta = model.getTournamentMeta()
            if (meta != null) {
                summaryTable.setGamers(meta.registeredPlayers)
            }
        }
        layoutContainer.makeVisible()
    }
}
