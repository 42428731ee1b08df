package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet

/**
 * Text filled with a vertical gradient, top to bottom. Colours and stops pair by index.
 */
open class GradientTextControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextControl(context, attrs, defStyleAttr) {

    private var gradientColors: IntArray? = null
    private var gradientStops: FloatArray? = null

    fun setGradientColors(colors: IntArray, stops: FloatArray) {
        gradientColors = colors
        gradientStops = stops
        applyGradient()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyGradient()
    }

    private fun applyGradient() {
        val colors = gradientColors ?: return
        paint.shader = if (height > 0) {
            LinearGradient(0f, 0f, 0f, height.toFloat(), colors, gradientStops, Shader.TileMode.CLAMP)
        } else {
            null
        }
    }
}
