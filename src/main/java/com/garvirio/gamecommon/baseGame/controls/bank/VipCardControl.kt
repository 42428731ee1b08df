/*
 * Card view that shows a player's VIP tier: background and flag images, a name or legend label,
 * points, balance, rank and a colour bar. The constructor looks up the child views and routes two
 * taps to NotificationCenter sub-menu requests. bind fills everything from a PlayerState and a
 * rank. setRank and updateVipLabel refresh single parts later without a full bind. Image file
 * names are built from the level's camel-case name, lowercased.
 */
package com.garvirio.gamecommon.baseGame.controls.bank

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.countries.EnumRegistry
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.player.PlayerState
import app.player.ValueFormat
import app.ui.ext.makeGone
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.VipLegendGradientTextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.util.NotificationCenter
import java.util.Locale

class VipCardControl : ConstraintLayout {
    /**
     * Held as nullable because findViewById returns null for an id missing from the layout; every
     * use goes through a safe call.
     */
    private var cardView: View? = null
    private var promoFlagImage: ImageControl? = null
    private var vipFlagImage: ImageControl? = null
    private var vipLevelText: TextControl? = null
    private var vipNameText: TextControl? = null
    private var vipLegendText: VipLegendGradientTextControl? = null
    private var pointsText: TextControl? = null
    private var colorBar: View? = null
    private var balanceText: TextControl? = null
    private var rankText: TextControl? = null
    private var infoButton: View? = null

    /**
     * Levels 0 and 1, and any value outside 0 to 11, all resolve to the level-1 colour; for
     * example, 12 gives vipLevel1Color.
     */
    private fun getColorForLevel(i: Short): Int {
        return when (i) {
            0.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel1Color)
            1.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel1Color)
            2.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel2Color)
            3.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel3Color)
            4.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel4Color)
            5.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel5Color)
            6.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel6Color)
            7.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel7Color)
            8.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel8Color)
            9.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel9Color)
            10.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel10Color)
            11.toShort() -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel11Color)
            else -> ColorPalette.resolveColor(ResourceIdsPrimary.vipLevel1Color)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    ) {
        // Inflated with attachToRoot true, so the card's views become children of this control.
        val inflate = LayoutInflater.from(context).inflate(ResourceIdsSecondary.vipCardControl, this, true)
        this.cardView = inflate.findViewById(IdRes.vipCard)
        this.vipFlagImage = inflate.findViewById(IdRes.vipFlagImage)
        this.promoFlagImage = inflate.findViewById(IdRes.promoFlagImage)
        this.vipLevelText = inflate.findViewById(IdRes.vipLevelText)
        this.vipNameText = inflate.findViewById(IdRes.vipNameText)
        this.vipLegendText = inflate.findViewById(IdRes.vipLegendText)
        this.pointsText = inflate.findViewById(IdRes.pointsText)
        this.colorBar = inflate.findViewById(IdRes.colorBar)
        this.balanceText = inflate.findViewById(IdRes.balanceText)
        this.rankText = inflate.findViewById(IdRes.rankText)
        this.infoButton = inflate.findViewById(IdRes.infoButton)
        // The info button asks for the VIP shop sub-menu and a tap on the card asks for the VIP
        // status sub-menu. Neither handler reads the tapped view.
        this.infoButton?.setOnClickListener(View.OnClickListener { view -> onShopClick(view) })
        cardView?.setOnClickListener { view -> onStatusClick(view) }
    }

    private fun onShopClick(view: View?) {
        NotificationCenter.dispatch(
            NotificationCenter.NotificationType.SHOW_SUB_MENU,
            EnumRegistry.Section.VIP_SHOP_FOR_USER
        )
    }

    private fun onStatusClick(view: View?) {
        NotificationCenter.dispatch(
            NotificationCenter.NotificationType.SHOW_SUB_MENU,
            EnumRegistry.Section.CLUB_VIP_STATUS
        )
    }

    fun bind(user: PlayerState, pRank: Int) {
        val vipLevel = user.vipLevel
        val userLowerName = vipLevel.nameInCamelCase
        val userLowerNameActive = user.promoVip.nameInCamelCase

        // Lowercasing with Locale.ROOT keeps the file name independent of the device language. For
        // example, a name such as "Gold" becomes images/bg_card_gold.png.
        this.cardView?.background =
            GameResourceManager.getInstance().getDrawableByName("images/bg_card_" + userLowerName.lowercase(Locale.ROOT) + ".png")
        this.vipFlagImage?.setImageDrawable(
            GameResourceManager.getInstance().loadDrawableIfExists("images/club_synerel_flag_" + userLowerName.lowercase(Locale.ROOT) + ".png")
        )
        // The promo flag uses the promoVip level's name rather than the user's own level, and is
        // shown only when isHiddenView is set.
        if (user.isHiddenView) {
            this.promoFlagImage?.setImageDrawable(
                GameResourceManager.getInstance()
                    .loadDrawableIfExists("images/club_synerel_flag_" + userLowerNameActive.lowercase(Locale.ROOT) + ".png")
            )
            this.promoFlagImage?.makeVisible()
        } else {
            this.promoFlagImage?.makeGone()
        }
        updateVipLabel(user)
        // Legend levels hide the plain name and show the gradient legend text; other levels do the
        // reverse. Both use makeInvisible, while the promo flag uses makeGone.
        if (vipLevel.isLegend()) {
            this.vipNameText?.makeInvisible()
            this.vipLegendText?.makeVisible()
        } else {
            this.vipLegendText?.makeInvisible()
            this.vipNameText?.makeVisible()
            // Shows the camel-case name as is, not the lowercased form used for file names.
            this.vipNameText?.setText(userLowerName)
            // The same displayRank value also colours the points text further down.
            this.vipNameText?.setTextColor(vipLevel.displayRank)
        }
        // Points come from lastTime and balance from elapsed, both through formatInteger. The rank
        // uses formatSpadesInt, the same as setRank.
        this.pointsText?.text = ValueFormat.formatInteger(user.lastTime)
        this.pointsText?.setTextColor(vipLevel.displayRank)
        // The bar colour follows the level id through getColorForLevel.
        this.colorBar?.setBackgroundColor(getColorForLevel(vipLevel.id))
        this.balanceText?.text = ValueFormat.formatInteger(user.elapsed)
        this.rankText?.text = ValueFormat.formatSpadesInt(pRank)
    }

    fun setRank(rank: Int) {
        this.rankText?.text = ValueFormat.formatSpadesInt(rank)
    }

    fun updateVipLabel(user: PlayerState) {
        // Shows "VIP+" while hasPositiveDuration is true and "VIP" otherwise. bind calls this too.
        this.vipLevelText?.text = if (user.hasPositiveDuration()) "VIP+" else "VIP"
    }
}
