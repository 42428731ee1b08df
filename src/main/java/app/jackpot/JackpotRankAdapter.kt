/*
 * Binds jackpot winner rows: nick, game logo, formatted amount, time, and a detail line that joins
 * a jackpot label with the bet. The player for each row comes from the getPlayer callback supplied
 * by the caller, and labels come from the shared JackpotCatalog table keyed by the row's level2
 * code. Row taps are forwarded to onClicked, with the row disabled while the tap is handled.
 */
package app.jackpot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.countries.EnumRegistry
import app.player.Jackpot
import app.player.Player
import app.player.ValueFormat
import com.garvirio.game.R
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class JackpotRankAdapter(var items : ArrayList<Jackpot.JackpotPlayer> , private val getPlayer: (Long) -> Player?, private val onClicked : (Jackpot.JackpotPlayer) -> Unit ) : RecyclerView.Adapter<JackpotRankAdapter.JackpotRankViewHolder>()
{
    private lateinit var rootView: View  // set during onCreateViewHolder

    /**
     * Same map instance as the catalog's, taken once when the adapter is built.
     */
    private val labelsByCode: HashMap<Short, String> = JackpotCatalog.instance.labelsByCode
    class JackpotRankViewHolder(view : View) : RecyclerView.ViewHolder(view)
    {
        private val nickControl: NickTextControl  = view.findViewById(R.id.textControlRankJackpotNick)
        private val logoControl: ImageControl  = view.findViewById(R.id.imageControlRanJackpotLogo)
        private val winControl: TextControl  = view.findViewById(R.id.textControlRankJackpotWin)
        private val dateControl: TextControl  = view.findViewById(R.id.textControlRankJackpotDate)
        private val detailsControl: TextControl  = view.findViewById(R.id.textControlRankJackpotDetails)
        private val rowLayout : ConstraintLayout = view.findViewById(R.id.rankJackpotRowView)

        fun getDateControl() = dateControl
        fun getDetailsControl() = detailsControl
        fun getLogoControl() = logoControl
        fun getNickControl() = nickControl
        fun getRowLayout() = rowLayout
        fun getWinControl() = winControl
    }

    public fun bindRow(viewHolder : RecyclerView.ViewHolder , position : Int)
    {
        val item = items[position]
        val holder = (viewHolder as JackpotRankAdapter.JackpotRankViewHolder)
        // Background, nick visibility and every text are set on each bind, so a recycled holder
        // carries no state from its previous row.
        holder.getRowLayout().background = ResourcesCompat.getDrawable(rootView.context.resources , R.drawable.rank_row_background, null)
        // When no player is found for the id the nick control is hidden.
        val player = getPlayer(item.id)
        holder.getNickControl().visibility = if (player == null) View.INVISIBLE else View.VISIBLE
        player?.let { holder.getNickControl().setNickTextAndColor( it) }
        // The win column shows item.rounds and the date column shows item.points, both trimmed
        // after formatting.
        holder.getWinControl().setText(ValueFormat.formatDollars(item.rounds).trim().toString())
        holder.getDateControl().setText(ValueFormat.formatDateMinutesIso(item.points).trim().toString())

        // A code with no entry gives null, and a blank label is treated the same way, leaving only
        // the bet part; a code with a label, such as 60, puts that label and a " | " separator in
        // front of it.
        val detailText = if (labelsByCode[item.level2]?.trim().isNullOrBlank())
            AppHelper.LS("bet:") + " " + ValueFormat.formatAbbreviated(item.losses)
        else labelsByCode[item.level2]?.trim().toString() + " | " + AppHelper.LS("bet:") + " " + ValueFormat.formatAbbreviated(item.losses)
        holder.getDetailsControl().setText(detailText)
        // The logo is chosen by treating item.wins as a game id.
        holder.getLogoControl().setImage(GameResourceManager.getInstance().getGameLogoPath(EnumRegistry.GameId.fromId(item.wins)))
        EnumRegistry.VipLevel.fromId(item.level )
        // the row stays disabled until the click has been handled
        holder.getRowLayout().setOnClickListener { v ->     v.isEnabled = false; if (item.id != 0L) onClicked(item)
        v.post { reenableView(v) } }
    }

    private fun reenableView(v: View) { v.isEnabled = true }

    override fun getItemCount(): Int {
        return items.size
    }
    override fun onBindViewHolder(holder : JackpotRankViewHolder , position : Int)
    {
        bindRow(holder ,  position)
    }

    override fun onCreateViewHolder( viewGroup : ViewGroup , viewType : Int) : JackpotRankViewHolder
    {
        rootView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_rank_jackpot, viewGroup, false)
        return JackpotRankViewHolder( rootView)
    }
}
