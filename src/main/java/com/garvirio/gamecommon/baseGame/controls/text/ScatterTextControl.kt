/*
 * Preset gradient text control with the scatter colors, no shadow and a default label.
 */
package com.garvirio.gamecommon.baseGame.controls.text

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import app.core.ResourceIdsPrimary
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.GradientTextControl

class ScatterTextControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GradientTextControl(context, attrs, defStyleAttr) {

    init {
        // Five stops: scatterPrimary from 0 to 0.25, rising to scatterHighlight at 0.60,
        // scatterShade at 0.70, and back to scatterPrimary at 1.
        setGradientColors(
                intArrayOf(ColorPalette.resolveColor(ResourceIdsPrimary.scatterPrimary), ColorPalette.resolveColor(ResourceIdsPrimary.scatterPrimary), ColorPalette.resolveColor(ResourceIdsPrimary.scatterHighlight), ColorPalette.resolveColor(ResourceIdsPrimary.scatterShade), ColorPalette.resolveColor(ResourceIdsPrimary.scatterPrimary)),
                floatArrayOf(0f, 0.25f, 0.60f, 0.70f, 1f)
        )

        setShadowLayer(0f, 0f, 0f, Color.BLACK)
        // Sets "Scatter" only when the text is null or blank at construction, so text set through
        // XML attributes is kept.
        if (text.isNullOrBlank()) {
            text = "Scatter"
        }
    }
}
