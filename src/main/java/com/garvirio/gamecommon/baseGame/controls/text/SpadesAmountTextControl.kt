/*
 * Gradient text control for amounts, optionally prefixed with a spade sign; the showSuit flag is
 * read once from XML attributes at construction and then used by every setAmount call.
 */
package com.garvirio.gamecommon.baseGame.controls.text

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import app.core.ResourceIdsPrimary
import app.core.StyleableRes
import app.player.ValueFormat
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.GradientTextControl

/**
 * Usage: 1. Set attr:showSuit=true. 2. Set this.setAmount(...)
 */
class SpadesAmountTextControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GradientTextControl(context, attrs, defStyleAttr) {

    private var showSuit = false

    init {

        val colors =
                intArrayOf(ColorPalette.resolveColor(ResourceIdsPrimary.spadesGradientTop), ColorPalette.resolveColor(ResourceIdsPrimary.spadesGradientTop), ColorPalette.resolveColor(ResourceIdsPrimary.spadesGradientBottom), ColorPalette.resolveColor(ResourceIdsPrimary.spadesGradientBottom))

        // The top color holds to one third, blends into the bottom color by two thirds, then holds
        // to the end.
        setGradientColors(colors, floatArrayOf(0f, 0.333f, 0.666f, 1f))

        // Skipped in the layout editor and for views created in code, where showSuit stays false;
        // the TypedArray is recycled once the flag is read.
        if(!isInEditMode && attrs != null) {
            val attrsArray = context.theme.obtainStyledAttributes(
                    attrs,
                    StyleableRes.SpadesAmountTextControl,
                    0, 0
            )

            showSuit = attrsArray.getBoolean(StyleableRes.SpadesAmountTextControl_showSuit, false)
            attrsArray.recycle()
        }

        setShadowLayer(0f, 0f, 0f, Color.BLACK)
    }

    /**
     * Formats with ValueFormat.formatInteger; with showSuit the spade sign is prepended to that
     * formatted number.
     */
    fun setAmount(amount: Long) {
        text = if (showSuit) {
            "♠%s".format(ValueFormat.formatInteger(amount))
        } else {
            ValueFormat.formatInteger(amount)
        }
    }

}
