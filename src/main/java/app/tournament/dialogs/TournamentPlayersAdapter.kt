package app.tournament.dialogs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.ResourceIdsSecondary
import app.filter.WinInfo

/**
 * The players of the tournament chosen in the history dialog. The lobby owns it and fills it page
 * by page (replace on a refresh, append on the next page); a tap on a row shows that player's
 * points in the dialog.
 */
class TournamentPlayersAdapter : RecyclerView.Adapter<TournamentPlayerHolder>() {

    interface PlayerClickListener {
        /** Width of the dialog's points column, given to each row's points text. */
        val width: Int
        fun onPointsChanged(points: Long)
    }

    private val players = ArrayList<WinInfo>()
    private var listener: PlayerClickListener? = null

    val playerCount: Int
        get() = players.size

    fun setPlayerClickListener(pListener: PlayerClickListener?) {
        listener = pListener
    }

    fun replace(page: ArrayList<*>?) {
        players.clear()
        page?.forEach { players.add(it as WinInfo) }
        notifyDataSetChanged()
    }

    fun append(page: ArrayList<*>) {
        val start = players.size
        page.forEach { players.add(it as WinInfo) }
        notifyItemRangeInserted(start, page.size)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TournamentPlayerHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(ResourceIdsSecondary.tournament_players_item, viewGroup, false)
        return TournamentPlayerHolder(view)
    }

    override fun onBindViewHolder(holder: TournamentPlayerHolder, position: Int) {
        val item = players[position]
        holder.pointsText.text = String.format("%s.", item.winCount)
        holder.nickText.text = item.title
        holder.winsText.text = item.formattedWinValue
        listener?.width?.takeIf { it > 0 }?.let { holder.pointsText.width = it }
        holder.itemView.setOnClickListener { listener?.onPointsChanged(item.balance) }
    }

    override fun getItemCount(): Int = players.size
}
