/*
 * Shows a row of five lootbox chests, each with an image for its level and a badge with how many
 * boxes are still to be opened. The count array is read by index into five fixed levels when the
 * adapter is built, so it must hold at least five entries. Tapping a chest reports its position to
 * the listener only while that chest's count is above zero.
 */
package app.rank

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry.LootboxType
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.rewards.LootBoxImageControl

class ChestAdapter(private val onChestListener: OnChestListener, private val boxToOpenCountList: Array<Int>) :
    RecyclerView.Adapter<ChestAdapter.ChestViewHolder>() {

    /**
     * Indices 0 to 4 of the count array map in order to STONE, SAPPHIRE, RUBY, EMERALD and
     * DIAMOND, and an array shorter than five throws here at construction. The Int values are
     * copied into the items now.
     */
    private val chestItems: Array<ChestItem> = arrayOf(
        ChestItem(LootboxType.STONE, boxToOpenCountList[0]),
        ChestItem(LootboxType.SAPPHIRE, boxToOpenCountList[1]),
        ChestItem(LootboxType.RUBY, boxToOpenCountList[2]),
        ChestItem(LootboxType.EMERALD, boxToOpenCountList[3]),
        ChestItem(LootboxType.DIAMOND, boxToOpenCountList[4])
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChestViewHolder(LayoutInflater.from(parent.context).inflate(ResourceIdsSecondary.item_rank_chest, parent, false))

    override fun getItemCount() = chestItems.size

    override fun onBindViewHolder(holder: ChestViewHolder, position: Int) {
        holder.imageControl.applyRankLevel(chestItems[position].rankLevel, LootBoxImageControl.BoxSize.SMALL)
        // A fresh click listener captures the bound position on every bind, so a recycled holder
        // reports the row it currently shows.
        holder.imageControl.setOnClickListener { onChestClicked(position, it) }
        holder.badgeText.text = chestItems[position].getCountLabel()
    }
    // Only chests that still have boxes to open are reported to the listener
    private fun onChestClicked(position: Int, view: View) {
        if (chestItems[position].boxToOpenCount > 0) {
            onChestListener.onChestSelected(position)
        }
    }

    interface OnChestListener {
        fun onChestSelected(position: Int)
    }

    class ChestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageControl: LootBoxImageControl = itemView.findViewById(IdRes.imageControl_lootBox)
        val badgeText: TextControl = itemView.findViewById(IdRes.textControl_badge)
    }

    private data class ChestItem(val rankLevel: LootboxType, var boxToOpenCount: Int) {
        /**
         * A count of 0 shows "-", 1 to 99 shows the number itself (42 gives "42"), and anything
         * above 99 shows "99+".
         */
        fun getCountLabel(): String = if (boxToOpenCount == 0)
            "-"
        else if (boxToOpenCount in 1..99)
            "$boxToOpenCount"
        else
            "99+"

    }
}
