/*
 * Renders the stats table that refreshStats in the view model builds, which always has two rows:
 * row 0 is the reached tier and row 1 the next one. Each row shows either a single message, when
 * infoText is non-empty, or a stats group. The group holds a completion icon or the missing
 * points, plus the wheel and jackpot columns.
 */
package app.rewards.premiumspin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.player.ValueFormat
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class PremiumSpinStatsAdapter(
    private val premiumSpinStatsDataArray: ArrayList<PremiumSpinStatsData>
) : RecyclerView.Adapter<PremiumSpinStatsAdapter.PremiumSpinStatsViewHolder>() {
    class PremiumSpinStatsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val infoText: TextControl
        val missingVipPointsText: TextControl
        val percentText: TextControl
        val wheelText: TextControl
        val completeIcon: ImageControl
        val statsGroup: Group

        init {
            infoText = itemView.findViewById(IdRes.psRowInfoText)
            missingVipPointsText = itemView.findViewById(IdRes.psRowMissingVipPoints)
            percentText = itemView.findViewById(IdRes.psRowPercentOfJackpot)
            wheelText = itemView.findViewById(IdRes.psRowWheel)
            completeIcon = itemView.findViewById(IdRes.psRowCompleteIcon)
            statsGroup = itemView.findViewById(IdRes.psRowGroup)
        }
    }

    /**
     * Row 0 gets statsFirstRowText and every other row gets statsRowText. The colour is reapplied
     * on each bind because a recycled holder may have been row 0 before.
     */
    private fun applyTextColor(viewHolder: PremiumSpinStatsViewHolder, position: Int) {
        val textColor = if (position == 0) {
            ColorPalette.getColor(ResourceIdsPrimary.statsFirstRowText)
        } else {
            ColorPalette.getColor(ResourceIdsPrimary.statsRowText)
        }

        viewHolder.infoText.setTextColor(textColor)
        viewHolder.missingVipPointsText.setTextColor(textColor)
        viewHolder.wheelText.setTextColor(textColor)
        viewHolder.percentText.setTextColor(textColor)
    }

    override fun onBindViewHolder(viewHolder: PremiumSpinStatsViewHolder, position: Int) {
        val statsData = premiumSpinStatsDataArray[position]

        applyTextColor(viewHolder, position)
        // A non-empty infoText overrides any numbers. refreshStats sets infoText only on rows it
        // gives no tier values, for example the row after DIAMOND or after the top points tier.
        // Both branches set the visibility of the group and of infoText, so a recycled row never
        // keeps the other layout.
        if (statsData.infoText.isNotEmpty()) {
            viewHolder.statsGroup.visibility = View.GONE
            viewHolder.infoText.visibility = View.VISIBLE
            viewHolder.infoText.setText(statsData.infoText)
        } else {
            viewHolder.statsGroup.visibility = View.VISIBLE
            viewHolder.infoText.visibility = View.GONE

            // isComplete picks completeIcon or the missing-points text, and each branch hides one
            // of them. With 5,000 points, refreshStats marks the 1,000-point row complete and
            // gives the next row 10,000 − 5,000 = 5,000 missing.
            if (statsData.isComplete) {
                viewHolder.missingVipPointsText.visibility = View.GONE
                viewHolder.completeIcon.visibility = View.VISIBLE
            } else {
                viewHolder.completeIcon.visibility = View.GONE
                viewHolder.missingVipPointsText.visibility = View.VISIBLE
                viewHolder.missingVipPointsText.setText(
                    ValueFormat.formatZeroAsDash(statsData.missingVipPoints)
                )
            }

            viewHolder.wheelText.setText(statsData.startWheelValue.toString())
            viewHolder.percentText.setText(statsData.formatJackpotPercent())
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implemented Methods
    ///////////////////////////////////////////////////////////////////////////
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PremiumSpinStatsViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(ResourceIdsSecondary.premiumSpinStatsRow, viewGroup, false)

        return PremiumSpinStatsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return premiumSpinStatsDataArray.size
    }
}
