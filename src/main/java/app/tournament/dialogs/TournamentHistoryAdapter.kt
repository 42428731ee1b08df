/*
 * Shows a tournament history list with one selected row and reports selection changes to a
 * HistoryAdapterListener. selectedPosition is the only state: it starts at -1, the first bind of
 * row 0 sets it to 0 and tells the listener, and row clicks move it. Every bind recolours the row
 * for its selected state and shades even rows, so a reused holder never keeps the look of its
 * previous row.
 */
package app.tournament.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.filter.TournamentHistory
import app.player.BaseListAdapter
import app.player.ValueFormat
import app.util.AppHelper
import app.util.ColorPalette

class TournamentHistoryAdapter(private var listener: HistoryAdapterListener) : BaseListAdapter<TournamentHistoryViewHolder>() {

    /**
     * Called with the index of the row that became selected, both for the automatic first
     * selection and for clicks.
     */
    interface HistoryAdapterListener {
        fun onItemSelected(position: Int)
    }

    private var selectedPosition = -1
    /**
     * Returns -1 until row 0 has been bound or a row has been clicked.
     */
    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun bindHistoryItem(holder: TournamentHistoryViewHolder, position: Int) {
        // The auto-select runs only once: after it, selectedPosition is no longer -1, so later
        // binds of row 0 leave it alone.
        if (-1 == selectedPosition && 0 == position) {
            selectedPosition = position
            listener.onItemSelected(position)
        }
        // Each item must be a TournamentHistory; the cast fails for anything else.
        val historyItem: TournamentHistory = items[position] as TournamentHistory
        val selected: Boolean = selectedPosition == position
        holder.historyItem.isSelected = selected

        // The finish time shown is the start time plus the duration.
        val valueEnds = historyItem.startTime + historyItem.durationTime
        holder.finishedText.text = ValueFormat.formatRomanDate(valueEnds)
        holder.numberText.text = historyItem.numberText
        holder.gameText.text = AppHelper.getGameCode(historyItem.gameType)
        holder.statusImage.setImage(historyItem.statusText)
        holder.nameText.text = historyItem.name
        holder.gamersText.text = ValueFormat.formatZeroAsDash(historyItem.registeredPlayers)
        holder.positionText.text = ValueFormat.formatZeroAsDash(historyItem.userPosition)

        if (selected) {
            holder.finishedText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.selected_text))
            holder.numberText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.selected_text))
            holder.gameText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.selected_text))
            holder.nameText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.selected_text))
            holder.gamersText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.selected_text))
            holder.positionText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.selected_text))
        } else {
            holder.finishedText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.default_text))
            holder.numberText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.default_text))
            holder.gameText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.default_text))
            holder.nameText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.default_text))
            holder.gamersText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.default_text))
            holder.positionText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.default_text))
        }
        // Rows 0, 2, 4 and so on are highlighted, giving alternate shading.
        val rowNumber: Int = position % 2
        holder.setHighlighted(0 == rowNumber)

        holder.historyItem.setOnClickListener {
            // refresh the previously selected row, then the newly selected one
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition)
            }
            // Storing the holder's current bindingAdapterPosition makes the next bind of that row
            // draw it as selected.
            selectedPosition = holder.bindingAdapterPosition
            notifyItemChanged(selectedPosition)
            listener.onItemSelected(position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TournamentHistoryViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(ResourceIdsSecondary.tournament_history_list_item, viewGroup, false)
        return TournamentHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: TournamentHistoryViewHolder, position: Int) {
        bindHistoryItem(holder, position)
    }
}
