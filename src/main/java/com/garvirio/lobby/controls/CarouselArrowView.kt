/*
 * Draws a carousel arrow over the view's own content and can pulse a fill image over it a fixed
 * number of times. draw runs the pulse: each frame derives both alphas from the time since
 * startTime, flips direction after each durationMs phase and schedules the next frame until
 * advanceCycle ends it. onLayout keeps both drawables on the view's drawing rect.
 */
package com.garvirio.lobby.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.core.StyleableRes
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class CarouselArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val drawingRect = Rect()
    private var arrowDrawable: Drawable?
    private var arrowFillDrawable: Drawable?
    private var direction = -1
    private var mirrored: Boolean = false
    private var animating: Boolean = false
    private var baseAlpha = 255
    private var fillAlpha: Int = 0
    private var durationMs = 750.toLong()
    private var frameRate = 60.toLong()
    private var startTime = System.currentTimeMillis()
    /**
     * Counts finished fade-out phases. At 3 the pulse stops, after three fade-outs and two
     * fade-ins, about 3750 ms.
     */
    private var cycleCount = 0

    init {
        arrowDrawable = GameResourceManager.instance.getDrawableByName("images/carousel_arrow_left.png")
        arrowFillDrawable = GameResourceManager.instance.getDrawableByName("images/carousel_arrow_left_fill.png")

        if (attrs != null && !isInEditMode) {
            val attributes =
                context.theme.obtainStyledAttributes(attrs, StyleableRes.CarouselArrowView, 0, 0)
            mirrored = attributes.getBoolean(StyleableRes.CarouselArrowView_mirrored, false)
            attributes.recycle()
        }

        isClickable = false
        isFocusableInTouchMode = false
    }

    private fun advanceCycle() {
        if (direction == -1) {
            cycleCount++

            if (cycleCount >= 3) {
                animating = false
            }
        }
    }

    fun restartAnimation(time: Long) {
        // Has an effect only while cycleCount is zero or less, and time becomes the start of the
        // first phase.
        if (cycleCount <= 0) {
            animating = true
            startTime = time
            invalidate()
        }
    }

    public override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas.save()

        if (mirrored) {
            // Scaling and then translating mirrors the canvas about the view's width, so the left
            // arrow points right.
            canvas.scale(-1f, 1f)
            canvas.translate(-width.toFloat(), 0f)
        }

        if (animating) {
            // Example: at 375 ms into a fade-out, progress is 0.5 and floor gives 128, which is
            // turned into 127, so the arrow gets 128 and the fill gets 127.
            val progress = (System.currentTimeMillis() - startTime).toFloat() / durationMs

            var alpha = Math.max(0, Math.min(255, Math.floor(progress.toDouble() * 256).toInt()))
            if (direction == -1)
                alpha = 255 - alpha

            // This frame is drawn with the clamped end alpha before the next phase begins.
            if (progress >= 1f) {
                advanceCycle()
                startTime = System.currentTimeMillis()
                direction *= -1
            }

            // The two alphas always add up to baseAlpha + fillAlpha, which is 255, so the outline
            // fades as the fill appears.
            arrowDrawable?.alpha = baseAlpha - alpha
            arrowDrawable?.draw(canvas)

            arrowFillDrawable?.alpha = fillAlpha + alpha
            arrowFillDrawable?.draw(canvas)

            postInvalidateDelayed(1000 / frameRate)
        } else
            arrowDrawable?.draw(canvas)

        canvas.restore()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (arrowDrawable == null) {
            arrowDrawable = GameResourceManager.instance.getDrawableByName("images/carousel_arrow_left.png")
            arrowDrawable?.bounds = drawingRect
        }
        if (arrowFillDrawable == null) {
            arrowFillDrawable = GameResourceManager.instance.getDrawableByName("images/carousel_arrow_left_fill.png")
            arrowFillDrawable?.bounds = drawingRect
        }
    }

    override fun onDetachedFromWindow() {
        // Drawables are released on detach and loaded again when the view is attached again.
        arrowDrawable = null
        arrowFillDrawable = null
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        this.getDrawingRect(drawingRect)
        arrowDrawable?.bounds = drawingRect
        arrowFillDrawable?.bounds = drawingRect
    }
}
