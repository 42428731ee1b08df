/*
 * Binds the fixed tier table. Each PremiumSpinInfoData becomes one inflated row. The left columns
 * depend on the row kind, and the jackpot percent and start wheel columns are always filled. The
 * adapter keeps the array it was given and never changes it. Each holder looks up its six views
 * once, so binding only sets content, visibility and guideline positions.
 */
package app.rewards.premiumspin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.core.StyleIds
import app.countries.EnumRegistry.Gem
import app.player.ValueFormat
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class PremiumSpinInfoAdapter(
    private val context: Context,
    private val premiumSpinInfoDataArray: Array<PremiumSpinInfoData>
) : RecyclerView.Adapter<PremiumSpinInfoAdapter.PremiumSpinInfoViewHolder>() {
    class PremiumSpinInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val packageIcon: ImageControl
        val vipPointsText: TextControl
        val percentText: TextControl
        val wheelText: TextControl
        val iconGuideline: Guideline
        val startGuideline: Guideline

        init {
            packageIcon = itemView.findViewById(IdRes.psRowPackageIcon)
            vipPointsText = itemView.findViewById(IdRes.psRowVipPoints)
            percentText = itemView.findViewById(IdRes.psRowPercentOfJackpot)
            wheelText = itemView.findViewById(IdRes.psRowWheel)
            iconGuideline = itemView.findViewById(IdRes.psGuidelineIcon)
            startGuideline = itemView.findViewById(IdRes.psGuidelineStart)
        }
    }

    /**
     * There are three row kinds. A gem row (todayPurchasePackage not UNDEFINED) shows the package
     * image and name. A row with vipPoints -1 shows the gift image and no points. Any other row
     * hides the icon and shows its points. In the view model's table, row 0 is the gift row, rows
     * 1 to 5 are point rows and rows 6 to 9 are gem rows.
     */
    override fun onBindViewHolder(view: PremiumSpinInfoViewHolder, position: Int) {
        val info = premiumSpinInfoDataArray[position]
        if (Gem.UNDEFINED != info.todayPurchasePackage) {
            view.startGuideline.setGuidelinePercent(0.12f)

            makeVisible(view.packageIcon)
            view.packageIcon.setImage(info.packageImage)

            view.vipPointsText.setText(info.todayPurchasePackage.getName())
            view.vipPointsText.setFont("fonts/modula_regular.ttf")
            view.vipPointsText.setTextAppearance(context, StyleIds.packageNameText)
            // packageCost holds the value from BankPackageResources.getTitleRes, and here it is
            // used as the colour resource for the package name.
            view.vipPointsText.setTextColor(AppHelper.getColorCompat(context, info.packageCost))
        } else {
            if (info.vipPoints == -1L) {
                view.iconGuideline.setGuidelinePercent(0.08f)
                view.startGuideline.setGuidelinePercent(0.05f)

                makeVisible(view.packageIcon)
                view.packageIcon.setImage("images/vip_shop_icon_gift.png")
                view.vipPointsText.setText("")
            } else {
                // A recycled holder may still show the icon from a gem or gift row, so every
                // branch sets packageIcon's visibility and the start guideline again.
                makeGone(view.packageIcon)

                view.startGuideline.setGuidelinePercent(0.05f)
                view.vipPointsText.setText(ValueFormat.formatZeroAsDash(info.vipPoints))
            }
        }

        view.percentText.setText(info.formatJackpotPercent())
        view.wheelText.setText(info.startWheelValue.toString())
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implemented Methods
    ///////////////////////////////////////////////////////////////////////////
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PremiumSpinInfoViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(ResourceIdsSecondary.premiumSpinInfoRow, viewGroup, false)

        return PremiumSpinInfoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return premiumSpinInfoDataArray.size
    }
}
