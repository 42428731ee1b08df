/*
 * Inflates a promo-VIP counter and fills it once, at construction, from the current user. It shows
 * a flag image named after the promo title, then either the title or a gradient legend label
 * depending on legend state, then a countdown of the remaining promo time. The counter and
 * separator colours switch between the VIP and legend palettes on the same legend check. All of
 * this runs in init, so a change in user state needs a new view.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.core.GameManager2
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.util.ColorPalette
import app.util.EventMessage
import com.garvirio.gamecommon.baseGame.managers.ImageManager
import java.util.Locale

class PromoVipCounter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        // Attaches the layout to this FrameLayout, so the lookups below search the inflated
        // children.
        val view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.promo_vip_counter, this, true)

        val vipFlag = view.findViewById<ImageControl>(IdRes.imageControlLegendCounterFlag)
        val vipStatusName = view.findViewById<TextControl>(IdRes.textControlLegendCounterVipStatusName)
        val vipStatusLegend = view.findViewById<GradientTextControl>(IdRes.textControlLegendCounterVipStatusLegendName)
        val cradleTimer = view.findViewById<CountdownLayout>(IdRes.timeCounter_vipPromo)

        val user = GameManager2.getInstance().accountsManager.getUser()

        // Locale.ROOT keeps the lowercasing independent of the device locale; a title "Gold" gives
        // a path ending in club_synerel_flag_gold.png.
        val flag = user.promoVip.title.lowercase(Locale.ROOT)

        vipFlag.setImageDrawable(
            ImageManager.getInstance()
                .loadDrawableIfExists("images/club_synerel_flag_$flag.png")
        )

        val counterColor = ColorPalette.resolveColor(
            if (!user.resolveActiveState().isLegend())
                ResourceIdsPrimary.vipCounterText else ResourceIdsPrimary.legendCounterText
        )

        val separatorColor = ColorPalette.resolveColor(
            if (!user.resolveActiveState().isLegend())
                ResourceIdsPrimary.vipCounterSeparator else ResourceIdsPrimary.legendCounterSeparator
        )

        // The title is coloured with the promo's displayRank value.
        vipStatusName.setTextColor(user.promoVip.displayRank)
        vipStatusName.text = user.promoVip.title
        // Exactly one of the title and the legend label is visible; INVISIBLE keeps both in the
        // layout, so neither shifts the other.
        vipStatusName.visibility = if (!user.resolveActiveState().isLegend())
            View.VISIBLE else View.INVISIBLE

        vipStatusLegend.visibility =
            if (user.resolveActiveState().isLegend()) View.VISIBLE else View.INVISIBLE

        cradleTimer.setCounterColor(counterColor)
        cradleTimer.setSeparatorColor(separatorColor)
        cradleTimer.setCounterFontPath("fonts/verdanab.ttf")
        // Seconds are converted to milliseconds, so 90 seconds left becomes 90000; when the
        // countdown ends the timer view is removed from the layout with GONE.
        cradleTimer.startCountdown(EventMessage(), user.promoVipSecondsLeft * 1000) {
            cradleTimer.visibility = View.GONE
        }

        cradleTimer.startTimer()


    }
}
