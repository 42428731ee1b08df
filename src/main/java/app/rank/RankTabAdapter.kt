/*
 * Binds rows of rank table data, each showing a package icon, a package name, a chest image and a
 * box count text. Rows whose gem is UNDEFINED show a gift icon and localized text in fixed
 * styling. Other rows show the package image and name, using the defaults that the holder captured
 * from the inflated layout. Those captured defaults let a recycled view switch between the two
 * looks without keeping the other branch's styling.
 */
package app.rank

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry.Gem
import app.countries.EnumRegistry.LootboxType
import app.util.LocalizationUtils
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.rewards.LootBoxImageControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class RankTabAdapter(private val context: Context, private val rankInfoTableData: Array<RankInfoTableData>) :
    RecyclerView.Adapter<RankTabAdapter.RankTabViewHolder>() {

    /**
     * The row count stays at five whatever the array size, so an array shorter than five throws
     * when binding the missing positions.
     */
    private val itemCount = 5

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RankTabViewHolder(LayoutInflater.from(parent.context).inflate(ResourceIdsSecondary.item_rank_tab, parent, false))

    override fun getItemCount() = itemCount

    override fun onBindViewHolder(holder: RankTabViewHolder, position: Int) {
        val rankInfoTableData = rankInfoTableData[position]

        if (Gem.UNDEFINED == rankInfoTableData.paymentPackage) {
            holder.packageIcon.setImage(GameResourceManager.getInstance().loadScaledDrawable("images/vip_shop_icon_gift.png", 0.9f))
            holder.packageName.text = LocalizationUtils.getString("rank_no_packet_gift")
            // Size, alignment and font are set in this branch, and color in the other; each branch
            // restores the layout defaults for what the other one sets.
            holder.packageName.setTextColor(holder.defaultTextColors)
            holder.packageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            holder.packageName.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            holder.packageName.setFont("fonts/Roboto-Regular.ttf")
        } else {
            holder.packageIcon.setImage(rankInfoTableData.packageImagePath)
            holder.packageName.text = rankInfoTableData.paymentPackage.getName()
            // The captured size is in pixels, so it is reapplied with COMPLEX_UNIT_PX. Passing it
            // as DIP would scale it a second time on dense screens.
            holder.packageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize)
            holder.packageName.textAlignment = holder.defaultTextAlignment
            holder.packageName.typeface = holder.defaultTypeface
            // The value returned by packageAmount is passed on as a color resource id for the name
            // text.
            holder.packageName.setTextColor(LocalizationUtils.getColorCompat(context, rankInfoTableData.packageAmount))
        }

        // Without a chest level the chest image is hidden.
        if (rankInfoTableData.chestLevel != LootboxType.UNDEFINED) {
            holder.chestColor.visibility = View.VISIBLE
            holder.chestColor.applyRankLevel(rankInfoTableData.chestLevel, LootBoxImageControl.BoxSize.SMALL)
        } else {
            // INVISIBLE rather than GONE keeps the chest image's space in the row.
            holder.chestColor.visibility = View.INVISIBLE
        }
        holder.chestsCount.text = rankInfoTableData.boxToOpenCount
    }

    class RankTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val packageIcon: ImageControl = itemView.findViewById(IdRes.rank_tab_package_icon)
        val packageName: TextControl = itemView.findViewById(IdRes.rank_tab_package_name)
        /**
         * These defaults are read once, when the holder is created and before any bind restyles
         * the text, so they hold the layout's own values.
         */
        val defaultTextSize = packageName.textSize
        val defaultTextAlignment = packageName.textAlignment
        val defaultTypeface = packageName.typeface
        val defaultTextColors = packageName.textColors
        val chestColor: LootBoxImageControl = itemView.findViewById(IdRes.rank_tab_chest_color)
        val chestsCount: TextControl = itemView.findViewById(IdRes.rank_tab_chests_count)
    }
}
