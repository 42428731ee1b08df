/*
 * Fills each checkable row from a TournamentStateFilter.StateOption, setting its localized name
 * and, only when the state has an icon path, its image; other item types fail the cast.
 */
package app.tournament2

import android.content.Context

class GameFilterAdapter(context: Context) : CheckableFilterAdapter(context) {

    override fun bindViewHolder(position: Int, viewHolder: CheckableFilterAdapter.ViewHolder) {
        super.bindViewHolder(position, viewHolder)
        val item = getItem(position) as TournamentStateFilter.StateOption?
        if (item != null) {
            viewHolder.textControlName.setText(item.tournamentState.localizedName)
            val path = item.tournamentState.iconPath
            if (path != null) {
                viewHolder.imageControlOption.setImage(path)
            }
        }
    }

}
