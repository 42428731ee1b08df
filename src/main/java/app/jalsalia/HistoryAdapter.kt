/*
 * Shows transaction history rows on top of BaseListAdapter, reading each item as a
 * JalsaLiaSpadesPlayer. A rank of zero or more is styled as incoming with its color and icon, and
 * a negative rank as spent. A non-empty nick gives a taller 60 dp row with a localized "for" or
 * "from" line and the action text beneath it. Otherwise a single 45 dp line shows only the action
 * text.
 */
package app.jalsalia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.betting.JalsaLiaSpadesPlayer
import app.core.ResourceIdsPrimary
import app.player.BaseListAdapter
import app.player.ValueFormat
import app.res.LayoutIds
import app.ui.ext.replaceNewlines
import app.util.ColorPalette
import app.util.AppHelper

class HistoryAdapter : BaseListAdapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.jalsaLiaHistoryItem, parent, false)
        return HistoryItemViewHolder(view)
    }

    /**
     * Non-negative values are returned as formatSpadesInt gives them; negative ones get a leading
     * space added in front of the formatted text.
     */
    private fun formatSignedValue(value: Int): String {
        val formatted = ValueFormat.formatSpadesInt(value)
        return if (value >= 0) formatted
        else String.format(" %s", formatted)
    }

    fun bindHistoryItem(holder: HistoryItemViewHolder, position: Int) {
        // The cast throws if the underlying list holds any other type.
        val data = getItem(position) as JalsaLiaSpadesPlayer
        val layoutParams = holder.itemLayout.layoutParams
        holder.transactionDate.text = ValueFormat.formatDateMinutesIso(data.id)
        holder.transactionAmount.text = formatSignedValue(data.rank)

        if (data.rank >= 0) {
            holder.transactionAmount.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.jalsaLiaHistoryIncoming));
            holder.transactionIcon.setImage("images/vip_shop_history_incoming.png")
        } else {
            holder.transactionAmount.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.jalsaLiaHistorySpent))
            holder.transactionIcon.setImage("images/vip_shop_history_spent.png")
        }

        if (!data.nick.isEmpty()) {
            // A negative rank picks the localized "gift_for" pattern and anything else picks
            // "gift_from", each filled with the nick.
            holder.transactionName.text = String.format(if (data.rank < 0) AppHelper.LS("gift_for") else AppHelper.LS("gift_from"), data.nick)
            holder.transactionInfo.visibility = View.VISIBLE
            holder.transactionInfo.text = data.spadesAction.text.replaceNewlines()
            layoutParams.height = AppHelper.dpToPxInt(60)
            // The params are assigned back so the new height applies, including on a recycled row
            // that had the other height.
            holder.itemLayout.layoutParams = layoutParams
        } else {
            holder.transactionName.text = data.spadesAction.text.replaceNewlines()
            // GONE lets the info line take no space in the shorter single-line row.
            holder.transactionInfo.visibility = View.GONE
            layoutParams.height = AppHelper.dpToPxInt(45)
            holder.itemLayout.layoutParams = layoutParams
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates HistoryItemViewHolder.
        bindHistoryItem(holder as HistoryItemViewHolder, position)
    }
}
