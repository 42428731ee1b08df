/*
 * Binds a list of WinInfo items to tournament player rows in a RecyclerView. Each row shows the
 * win count as a rank, the title in the colour toColor gives for the item's visibility, and the
 * formatted win value. The list is given in the constructor, and the item count always follows its
 * size.
 */
package app.tournament.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry.VipLevel
import app.filter.WinInfo
import app.util.ColorPalette

class PlayersAdapter(private var items: ArrayList<WinInfo>) : RecyclerView.Adapter<TournamentPlayerHolder>() {

    fun bindRankItem(viewHolder: TournamentPlayerHolder, position: Int) {
        val item: WinInfo = items[position]
        // Items with a blank title clear the row, so a reused holder shows nothing from before.
        if (!item.title.isBlank()) {
            // A win count of 3 shows as "3.".
            viewHolder.pointsText.text = String.format("%s.", item.winCount)
            viewHolder.nickText.text = item.title
            viewHolder.nickText.setTextColor(item.visibility.toColor())

            var winsValue: String = item.formattedWinValue

            // A winValue of -1 leaves the wins column empty, whatever formattedWinValue holds.
            if (-1L == item.winValue) {
                winsValue = ""
            }
            viewHolder.winsText.text = winsValue
        } else {
            viewHolder.pointsText.text = ""
            viewHolder.nickText.text = ""
            viewHolder.winsText.text = ""
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TournamentPlayerHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view: View = LayoutInflater.from(viewGroup.context).inflate(ResourceIdsSecondary.tournament_players_item, viewGroup, false)
        return TournamentPlayerHolder(view)
    }

    override fun onBindViewHolder(holder: TournamentPlayerHolder, position: Int) {
        bindRankItem(holder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}

/**
 * The nick colour of a player of this VIP level: legends stand out, every other level shares one
 * colour.
 */
internal fun VipLevel.toColor(): Int =
    ColorPalette.resolveColor(if (isLegend) ResourceIdsPrimary.vipStatusLegend else ResourceIdsPrimary.vipStatusDefault)
