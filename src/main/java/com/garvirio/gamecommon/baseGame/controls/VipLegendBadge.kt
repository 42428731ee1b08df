/*
 * Animated VIP badge that sweeps a light bitmap across a flag border and a flag symbol while a
 * third image pulses in opacity. Attaching to a window creates the animators once: the border
 * sweep loops after a delay and starts a shorter symbol sweep at the end of each pass. Each
 * progress update stores its value and requests a redraw; onDraw then posts work that rebuilds
 * both layers into new bitmaps set as view backgrounds. stopAnimations breaks the loop and resets
 * the animators so the next attach starts fresh.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import app.core.IdRes
import app.core.ResourceIdsSecondary
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import java.util.LinkedHashMap

class VipLegendBadge @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * Filled by findCachedView, which caches only views it finds.
     */
    private var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The three bitmaps are loaded once, at construction, and reused for every frame.
     */
    private val borderBitmap: Bitmap = GameResourceManager.getInstance().loadBitmap("images/vip_legend_flag_border.png")
    private val symbolBitmap: Bitmap = GameResourceManager.getInstance().loadBitmap("images/vip_legend_flag_symbol.png")
    private val sweepBitmap: Bitmap = GameResourceManager.getInstance().loadBitmap("images/vip_legend_light_sweep.png")

    /**
     * Null until attach and again after stopAnimations, which is how attach knows to build new
     * ones.
     */
    private var borderAnimator: ValueAnimator? = null
    private var symbolAnimator: ValueAnimator? = null
    private var fadeAnimation: AnimationSet? = null

    /**
     * Sweep progress from 0 to 1, written by the animators and read by drawBorder and drawSymbol.
     */
    private var borderProgress: Float = 0.toFloat()
    private var symbolProgress: Float = 0.toFloat()

    init {
        val inflater = LayoutInflater.from(context)

        inflater.inflate(ResourceIdsSecondary.view_vip_legend_badge, this, true)

        // A FrameLayout does not run onDraw unless this flag is cleared, and onDraw is what
        // rebuilds the layers.
        setWillNotDraw(false)
    }

    override fun onAttachedToWindow() {
        // Two endless reversing fades, 0.3 to 1 and 1 to 0.3, each over 3500 ms;
        // AnimationSet(false) lets each keep its own interpolator. The set is attached to the
        // pulse view on the first symbol update.
        if (fadeAnimation == null) {
            val fadeInDecel = AlphaAnimation(0.3f, 1.0f).apply {
                interpolator = DecelerateInterpolator()
                duration = ANIMATION_FADE_DURATION
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }
            val fadeOutAccel = AlphaAnimation(1.0f, 0.3f).apply {
                interpolator = AccelerateInterpolator()
                duration = ANIMATION_FADE_DURATION
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }
            fadeAnimation = AnimationSet(false).apply {
                addAnimation(fadeInDecel)
                addAnimation(fadeOutAccel)
            }
        }

        // Each pass waits 1500 ms, then sweeps for 2000 ms; on end it starts the symbol sweep and
        // restarts itself, so the delay repeats every pass.
        if (borderAnimator == null) {
            borderAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                addUpdateListener { onBorderUpdate(it) }
                interpolator = LinearInterpolator()
                startDelay = ANIMATION_START_DELAY
                duration = ANIMATION_SWEEP_DURATION
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        symbolAnimator?.start()
                        start()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // Nothing
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // Nothing
                    }

                    override fun onAnimationStart(animation: Animator) {
                        // Nothing
                    }
                })

                start()
            }
        }

        // Runs for 1000 ms, half the border sweep; it also starts once straight away on first
        // attach.
        if (symbolAnimator == null) {
            symbolAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                addUpdateListener { onSymbolUpdate(it) }
                interpolator = LinearInterpolator()
                duration = ANIMATION_SWEEP_DURATION / 2
                start()
            }
        }

        super.onAttachedToWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw border and symbol
        (findCachedView(IdRes.imageControlViewVipFlagBorder) as ImageControl).post { drawBorder() }
        (findCachedView(IdRes.imageControlViewVipFlagSymbol) as ImageControl).post { drawSymbol() }
    }

    private fun onBorderUpdate(pAnimation: ValueAnimator) {
        val value = pAnimation.animatedValue as Float
        setBorderProgress(value)
    }

    private fun onSymbolUpdate(pAnimation: ValueAnimator) {
        val value = pAnimation.animatedValue as Float

        // Set only when the pulse view has no animation, so the running fade is not restarted on
        // every frame.
        if ((findCachedView(IdRes.imageControlViewVipFlagPulse) as ImageControl).animation == null) {
            (findCachedView(IdRes.imageControlViewVipFlagPulse) as ImageControl).animation = fadeAnimation
        }

        setSymbolProgress(value)
    }

    private fun setBorderProgress(pValue: Float) {
        borderProgress = pValue

        // Schedules a redraw on the next animation frame.
        postInvalidateOnAnimation()
    }

    private fun setSymbolProgress(pValue: Float) {
        symbolProgress = pValue

        postInvalidateOnAnimation()
    }

    private fun drawBorder() {
        val imageControl = findCachedView(IdRes.imageControlViewVipFlagBorder) as ImageControl

        drawFlagLayer(imageControl, borderBitmap, sweepBitmap, borderProgress)
    }

    private fun drawSymbol() {
        val imageControl = findCachedView(IdRes.imageControlViewVipFlagSymbol) as ImageControl

        drawFlagLayer(imageControl, symbolBitmap, sweepBitmap, symbolProgress)
    }

    /**
     * A fresh canvas's clip bounds are the whole new bitmap, so the flag is scaled to fill the
     * view. SRC_ATOP keeps the sweep only over pixels the flag already covers. Bitmap.createBitmap
     * rejects a zero width or height, so this needs a laid-out view.
     */
    private fun drawFlagLayer(pImageControl: ImageControl, pFlagBitmap: Bitmap, pSweepBitmap: Bitmap, pSweepProgress: Float) {
        val newBitmap = Bitmap.createBitmap(pImageControl.width, pImageControl.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        val targetRect = Rect()

        canvas.getClipBounds(targetRect)

        val scaledBitmap = scaleBitmap(pFlagBitmap, targetRect.width(), targetRect.height())

        canvas.drawBitmap(scaledBitmap, null, targetRect, null)
        // Example: a 100 x 80 view at progress 0.5 puts the sweep at x = -50 + 50 * 0.5 = -25 and
        // y = 40 - 120 * 0.5 = -20.
        val sweepX = getStartPosition(pImageControl.width, pSweepProgress)
        val sweepY = 0 + getVerticalPosition(pImageControl.height, pSweepProgress)
        val sweepPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        }

        canvas.drawBitmap(pSweepBitmap, sweepX, sweepY, sweepPaint)

        val background = BitmapDrawable(newBitmap)

        pImageControl.setBackgroundDrawable(background)
    }

    /**
     * The bitmap is drawn centered on the pivot, then scaled around it to fill the target.
     * Example: 200 x 100 into 100 x 100 draws at x = -50, and a 0.5 x-scale around 50 maps
     * -50..150 to 0..100.
     */
    private fun scaleBitmap(pBitmap: Bitmap, pWidth: Int, pHeight: Int): Bitmap {
        val scaledBitmap = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888)
        val scale_x = pWidth.toFloat() / pBitmap.width.toFloat()
        val scale_y = pHeight.toFloat() / pBitmap.height.toFloat()
        val pivot_x = pWidth.toFloat() / 2.0f
        val pivot_y = pHeight.toFloat() / 2.0f
        val matrix = Matrix()

        matrix.setScale(scale_x, scale_y, pivot_x, pivot_y)

        val canvas = Canvas(scaledBitmap)

        canvas.matrix = matrix
        canvas.drawBitmap(pBitmap, pivot_x - pBitmap.width / 2, pivot_y - pBitmap.height / 2, Paint(Paint.FILTER_BITMAP_FLAG))

        return scaledBitmap
    }

    /**
     * Converts animation progress to x position for the given width, between -width / 2 and 0
     */
    private fun getStartPosition(pWidth: Int, pProgress: Float): Float {
        val minVal = -pWidth / 2.0f
        val maxVal = pWidth / 2.0f

        return minVal + maxVal * pProgress
    }

    /**
     * Converts animation progress to y position for the given height, between height / 2 and -height
     */
    private fun getVerticalPosition(pHeight: Int, pProgress: Float): Float {
        val minVal = pHeight / 2.0f
        val maxVal = pHeight * -1.5f

        return minVal + maxVal * pProgress
    }

    /**
     * A missing view returns null; the callers' casts to ImageControl then throw, so these ids
     * must be in the inflated layout.
     */
    fun findCachedView(pId: Int): View? {
        var view = viewCache[pId]

        if (view == null) {
            view = findViewById(pId)

            if (view != null) {
                viewCache[pId] = view
            }
        }

        return view
    }

    /**
     * Listeners are removed before cancel, which reports onAnimationEnd, so the loop is not
     * restarted. Nulling the animators lets the next attach create new ones.
     */
    fun stopAnimations() {
        borderAnimator?.removeAllListeners()
        borderAnimator?.cancel()

        symbolAnimator?.removeAllListeners()
        symbolAnimator?.cancel()

        borderAnimator = null
        symbolAnimator = null

        // Clearing the pulse view's animation lets the next symbol update attach the fade set
        // again.
        val fadeAnim = (findCachedView(IdRes.imageControlViewVipFlagPulse) as ImageControl).animation

        fadeAnim?.cancel()
        (findCachedView(IdRes.imageControlViewVipFlagPulse) as ImageControl).animation = null
    }

    companion object {
        /**
         * Durations and delay in milliseconds.
         */
        private const val ANIMATION_FADE_DURATION = 3500L
        private const val ANIMATION_START_DELAY = 1500L
        private const val ANIMATION_SWEEP_DURATION = 2000L
    }
}
