/*
 * Presents the gids as an endlessly repeating list of cells with a logo and a label, and passes
 * taps to an optional listener. bindGid folds each adapter position onto the list with a modulo
 * and fetches the label and logo from the JackpotCatalog singleton. Only the first bound cell for
 * list index 0 starts with its selected label shown.
 */
package app.jackpot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.countries.EnumRegistry
import app.player.BaseListAdapter
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class GidSheetAdapter(private val gids: ArrayList<EnumRegistry.GameId>, private val listener: OnGidSelectedListener?) : BaseListAdapter<GidSheetAdapter.GidSheetViewHolder>()
{
    /**
     * Receives the tapped gid, the raw adapter position and that position reduced into the gids
     * list.
     */
    interface OnGidSelectedListener { fun onGidSelected(gid: EnumRegistry.GameId, adapterPosition: Int, positionInList: Int) }
    class GidSheetViewHolder(view : View) : RecyclerView.ViewHolder(view)
    {
        private val rankLabelNormal: TextControl  = view.findViewById(R.id.textControlBottomSheetRankLabelNormal)
        private val rankLabelSelected: TextControl  = view.findViewById(R.id.textControlBottomSheetRankLabelSelected)
        private val logoControl: ImageControl  = view.findViewById(R.id.imageControlBottomSheetRankLogo)
        fun getLogoControl() = logoControl
        fun getRankLabelNormal() = rankLabelNormal
        fun getRankLabelSelected() = rankLabelSelected
    }
    /**
     * Holds the view from the latest onCreateViewHolder call; bindGid attaches its click listener
     * to this view.
     */
    private lateinit var rootView: View
    /**
     * Cleared once list index 0 has been bound, so the selected label is switched on for one cell
     * only.
     */
    private var firstBind = true

    init { setItems(gids) }

    // endless list: adapter positions wrap around the gids
    override fun getItemCount(): Int { return Int.MAX_VALUE }
    override fun getItemId(position: Int): Long { return position.toLong() }
    override fun onBindViewHolder(holder: GidSheetViewHolder, position: Int) { bindGid(holder, position) }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GidSheetViewHolder
    {
        rootView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_rank_bottom_sheet, viewGroup, false)
        return GidSheetViewHolder(rootView)
    }

    fun bindGid(viewHolder: RecyclerView.ViewHolder, position: Int)
    {
        val adapterPosition = (viewHolder as GidSheetViewHolder).adapterPosition
        // gids must not be empty, or the modulo divides by zero; with five gids, adapter position
        // 12 maps to index 2.
        val positionInList = adapterPosition % gids.size
        val gid = gids[positionInList]
        val data = JackpotCatalog.instance.findByGameId(gid)
        viewHolder.getRankLabelNormal().text = data.label
        viewHolder.getRankLabelSelected().text = data.label
        viewHolder.getLogoControl().setImage(data.logo)
        if (firstBind && positionInList == 0)
        {
            firstBind = false
            viewHolder.getRankLabelNormal().visibility = View.INVISIBLE
            viewHolder.getRankLabelSelected().visibility = View.VISIBLE
        }
        rootView.setOnClickListener { onGidClick(positionInList, adapterPosition, it) }
        // Holders are never recycled, so the visibility switch made above stays with the cell it
        // was made on.
        viewHolder.setIsRecyclable(false)
    }

    private fun onGidClick(position: Int, adapterPosition: Int, view: View)
    {
        if (listener != null) listener.onGidSelected(gids[position], adapterPosition, position)
    }
}
