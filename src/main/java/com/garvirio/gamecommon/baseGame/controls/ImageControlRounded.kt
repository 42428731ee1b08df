/*
 * Draws an image clipped to a rounded rectangle whose four corner radii can each be set
 * separately. The radii are read from XML attributes once, in the constructor. onSizeChanged
 * rebuilds the clip path for each new size, and onDraw applies that path before the image draws.
 * When no attributes are given, all radii stay 0 and the corners are square.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import app.core.StyleableRes

class ImageControlRounded @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageControl(context, attrs, defStyleAttr) {

    val tags: MutableMap<Any, Any> = mutableMapOf()
    private val clipPath = Path()
    private var radiusTopLeft: Float = 0f
    private var radiusTopRight: Float = 0f
    private var radiusBottomLeft: Float = 0f
    private var radiusBottomRight: Float = 0f


    init {
        if (attrs != null) {
            // The typed array has to be recycled after reading, which happens below. Any radius
            // left unset defaults to 0.
            val ta = context.obtainStyledAttributes(attrs, StyleableRes.ImageControlRounded, 0, 0)

            radiusTopLeft = ta.getDimension(StyleableRes.ImageControlRounded_radiusTopLeft,0f)
            radiusTopRight = ta.getDimension(StyleableRes.ImageControlRounded_radiusTopRight,0f)

            radiusBottomLeft = ta.getDimension(StyleableRes.ImageControlRounded_radiusBottomLeft,0f)
            radiusBottomRight = ta.getDimension(StyleableRes.ImageControlRounded_radiusBottomRight,0f)

            ta.recycle()
        }
    }

    /**
     * The canvas is saved before the clip and restored to that count afterwards. Without this, the
     * rounded clip would also cut off whatever is drawn on the canvas after this view.
     */
    override fun onDraw(canvas: Canvas) {
        val saved = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(saved)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path is reset first, so the shape for the previous size does not stay in it.
        clipPath.reset()
        val rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        // Android reads the radii as x,y pairs going clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. Each corner uses the same x and y radius, so the corners are
        // circular.
        clipPath.addRoundRect(
            rect, floatArrayOf(
                radiusTopLeft, radiusTopLeft,
                radiusTopRight, radiusTopRight,
                radiusBottomRight, radiusBottomRight,
                radiusBottomLeft, radiusBottomLeft
            ), Path.Direction.CW
        )
        clipPath.close()
    }
}
