package app.tournament2

import android.content.Context

class CurrencyFilterAdapter(context: Context) : CheckableFilterAdapter(context) {

    override fun bindViewHolder(position: Int, viewHolder: CheckableFilterAdapter.ViewHolder) {
        super.bindViewHolder(position, viewHolder)
        // The cast expects StatusOption items; each row shows the status type's name and icon.
        val item = getItem(position) as TournamentStatusFilter.StatusOption?
        item?.let {
            viewHolder.textControlName.setText(it.tournamentStatusType.getLocalizedName())
            viewHolder.imageControlOption.setImage(it.tournamentStatusType.iconPath)
        }
    }

}
