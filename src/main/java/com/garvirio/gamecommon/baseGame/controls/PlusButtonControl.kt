/*
 * An image button that can play a one-shot shine, in which a highlight bitmap slides horizontally
 * across the button while an animator drives its offset. startAnimation creates a NumberAnimator
 * whose callbacks update animOffset and the animating flag and trigger redraws. onDraw paints the
 * highlight only while that flag is set. The button image comes from the plusImage attribute, or
 * from a default asset in the editor or when there are no attributes.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import app.core.StyleableRes
import app.player.AnimationHelper
import com.garvirio.gamecommon.baseGame.managers.ImageManager

class PlusButtonControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    ImageControl(context, attrs, defStyle) {

    private val animationDuration = 1000L
    private var animOffset = 0F
    private var animating = false
    private val paint: Paint
    /**
     * Loaded once per instance at construction; the non-null assertion throws if the asset cannot
     * be loaded.
     */
    private val bitmap: Bitmap = ImageManager.getInstance()
        .loadBitmap("images/dashboard_cash_plus_button_light.png")!!
    private var srcRect = Rect()
    private var dstRect = Rect()

    init {
        paint = Paint()
        // The source rectangle covers the whole highlight bitmap.
        srcRect = Rect(0, 0, bitmap.width, bitmap.height)
        var imagePath = "images/dashboard_cash_plus_button.png"
        // Needed so this view's onDraw runs and can paint the highlight.
        setWillNotDraw(false)

        if (isInEditMode || attrs == null)
            setPlusImage(imagePath)
        else {
            val a =
                context.theme.obtainStyledAttributes(attrs, StyleableRes.PlusButton, 0, 0)
            // When attributes are present but have no plusImage value, no image is set here.
            if (a.hasValue(StyleableRes.PlusButton_plusImage)) {
                setPlusImage(a.getString(StyleableRes.PlusButton_plusImage))
            }
            a.recycle()

        }


    }

    fun startAnimation() {
        // Ignores calls while a sweep is already running.
        if (animating) return

        val animator =
            object : AnimationHelper.NumberAnimator(-bitmap.width.toFloat(), bitmap.width.toFloat()) {
                override fun onFloatValue(value: Float) {
                    super.onFloatValue(value)
                    animOffset = value
                    // Each new offset forces a redraw, and the redraw is what moves the highlight.
                    invalidate()
                }

                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    animating = false
                }

                override fun onAnimationStart(animator: Animator) {
                    super.onAnimationStart(animator)
                    animating = true
                }
            }
        animator.startWithDuration(animationDuration)

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Outside an animation only the base image is drawn.
        if (animating) {
            bitmap?.let {
                // Centres the highlight vertically: in a 60px-high view a 40px bitmap spans y 10
                // to 50, shifted horizontally by animOffset.
                dstRect.set(
                    animOffset.toInt(),
                    height / 2 - it.height / 2,
                    (it.width + animOffset).toInt(),
                    height / 2 + it.height / 2
                )

                canvas.drawBitmap(it, srcRect, dstRect, paint)
            }
        }
    }

    fun setPlusImage(path: String?) {
        // A null path leaves the current image unchanged.
        path?.let {
            setImage(it)
        }
    }

}
