/*
 * Fills each checkable row from a TournamentDurationFilter.DurationOption, labelling it with the
 * duration formatted by TournamentModel.formatMinutes and showing the duration's icon; other item
 * types fail the cast.
 */
package app.tournament2

import android.content.Context
import app.filter.TournamentModel

class TournamentFilterAdapter(context: Context) : CheckableFilterAdapter(context) {

    override fun bindViewHolder(position: Int, viewHolder: CheckableFilterAdapter.ViewHolder) {
        super.bindViewHolder(position, viewHolder)
        val item = getItem(position) as TournamentDurationFilter.DurationOption?
        item?.let {
            viewHolder.textControlName.setText(TournamentModel.formatMinutes(it.tournamentDuration))
            viewHolder.imageControlOption.setImage(it.tournamentDuration.iconPath)
        }
    }

}
