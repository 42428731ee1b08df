/*
 * Renders text with a fixed four-colour gradient resolved from the palette once at construction,
 * so every instance looks the same whatever its XML attributes.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import app.core.ResourceIdsPrimary
import app.util.ColorPalette

class BellaLixRewardsGradientTextControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GradientTextControl(context, attrs, defStyleAttr) {
    init {
        // Each stop sits at a third of the span, so the four colours are evenly spaced; the colour
        // and position arrays must stay the same length.
        setGradientColors(
            intArrayOf(
                ColorPalette.resolveColor(ResourceIdsPrimary.bellaLixRewardsGradientStart),
                ColorPalette.resolveColor(ResourceIdsPrimary.bellaLixRewardsGradientOneThird),
                ColorPalette.resolveColor(ResourceIdsPrimary.bellaLixRewardsGradientTwoThirds),
                ColorPalette.resolveColor(ResourceIdsPrimary.bellaLixRewardsGradientEnd)
            ), floatArrayOf(0f, 0.333F, 0.666F, 1f)
        )
    }

}
