/*
 * Gradient text control that, when built, sets four VIP legend palette colors as its gradient,
 * placed at the start, one third, two thirds and the end of the text.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.core.ResourceIdsPrimary
import app.util.ColorPalette
import java.util.LinkedHashMap

class VipLegendGradientTextControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : GradientTextControl(context, attrs, defStyle) {

    private var viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        val colors = intArrayOf(ColorPalette.resolveColor(ResourceIdsPrimary.vip_legend_gradient_start), ColorPalette.resolveColor(ResourceIdsPrimary.vip_legend_gradient_third), ColorPalette.resolveColor(ResourceIdsPrimary.vip_legend_gradient_two_thirds), ColorPalette.resolveColor(ResourceIdsPrimary.vip_legend_gradient_end))
        // Each position matches the color at the same index in colors.
        val positions = floatArrayOf(0.0f, 0.333f, 0.666f, 1.0f)

        setGradientColors(colors, positions)
    }
}
