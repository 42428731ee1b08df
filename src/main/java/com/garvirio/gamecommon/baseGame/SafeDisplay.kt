/*
 * Shows a safe's PIN entry as four masked slots and, separately, a formatted cash amount, each
 * drawn over its own background image and centred in the view. It works as the `KeyListener` of
 * `SafeKeyboardControl`, building the PIN from digit, delete and clear events. Reaching four
 * digits posts a delayed notice to `SafeDisplayListener`; a delete or clear before it runs cancels
 * it. `showPin` and `showValue` choose which parts `onDraw` paints.
 */
package com.garvirio.gamecommon.baseGame

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.core.ResourceIdsPrimary
import app.player.DelayedRunner
import app.player.ValueFormat
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class SafeDisplay : RelativeLayout, SafeKeyboardControl.KeyListener {

    var safeDisplayListener: SafeDisplayListener? = null

    /**
     * Passed to the scaled-drawable loader in the constructor; `onDraw` uses its width and height
     * to centre the PIN background.
     */
    private val pinBounds = Rect()

    private val valueBounds = Rect()

    /**
     * Shared by both drawing passes; `onDraw` resets typeface, size and colour before each pass,
     * so the 27dp size set here is always replaced before text is drawn.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = AppHelper.dpToPx(27f).toFloat()
    }

    /**
     * Holds between zero and four digit characters.
     */
    private var pin = ""

    /**
     * The setter calls `invalidate` so a new amount is redrawn at once.
     */
    var cashValue: Long = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Setting this directly does not redraw; `setDisplayFlags` sets both flags and invalidates.
     */
    var showPin = true

    var showValue = false

    private val pinDrawable: Drawable
    private val valueDrawable: Drawable

    /**
     * A single kept instance so that `removeCallbacks` cancels the same object that `postDelayed`
     * queued.
     */
    private val notifyRunnable: Runnable = Runnable { notifyListener(this@SafeDisplay) }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * All three images are loaded at a 1.12 scale, and the panel image becomes the view
     * background.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val originalBitmap = GameResourceManager.getInstance().loadScaledDrawable(
            "images/safe_display_background.png",
            1.12f
        )
        background = originalBitmap
        pinDrawable = GameResourceManager.getInstance().loadScaledDrawableWithBounds(
            "images/safe_pin_background.png",
            1.12f, pinBounds
        )
        valueDrawable = GameResourceManager.getInstance().loadScaledDrawableWithBounds(
            "images/safe_value_background.png",
            1.12f, valueBounds
        )
    }

    /**
     * Reads `pin` when the runnable runs, not when it was posted.
     */
    private fun notifyListener(display: SafeDisplay) {
        display.safeDisplayListener?.onPinEntered(pin)
    }

    /**
     * Both defaults are false, so a call with no arguments hides the PIN and the value.
     */
    fun setDisplayFlags(showPin: Boolean = false, showValue: Boolean = false) {
        this.showPin = showPin
        this.showValue = showValue
        invalidate()
    }

    /**
     * Also cancels a pending notice; for example, after a fourth digit, a quick delete leaves
     * three digits and the listener is not called until a fourth is typed again.
     */
    override fun onDelete() {
        if (pin.isEmpty()) {
            return
        }

        pin = pin.substring(0, pin.length - 1)
        invalidate()
        DelayedRunner.removeCallbacks(notifyRunnable)
    }

    override fun onClear() {
        pin = ""
        invalidate()
        DelayedRunner.removeCallbacks(notifyRunnable)
    }

    /**
     * Digits after the fourth are ignored, so the PIN never grows past four characters.
     */
    override fun onDigit(pNumber: String) {
        if (pin.length >= 4) {
            return
        }

        pin += pNumber

        invalidate()

        // The listener gets the PIN shortly after its fourth digit.
        if (pin.length == 4) {
            DelayedRunner.postDelayed(notifyRunnable, 500)
        }
    }

    /**
     * Each part's drawable bounds are recomputed on every draw so it stays centred in the current
     * measured size.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (showPin) {
            // Example: a measured height of 200 and a PIN height of 80 give top 60 and bottom 140.
            pinDrawable.bounds.top = (measuredHeight - pinBounds.height()) / 2
            pinDrawable.bounds.bottom = pinDrawable.bounds.top + pinBounds.height()
            pinDrawable.bounds.left = (measuredWidth - pinBounds.width()) / 2
            pinDrawable.bounds.right = pinDrawable.bounds.left + pinBounds.width()
            pinDrawable.draw(canvas)

            val typeface = Typeface.createFromAsset(context.assets, "fonts/Montserrat-Regular.ttf")
            paint.typeface = typeface
            paint.textSize = AppHelper.dpToPx(23f).toFloat()
            paint.color = -16342
            // The PIN box is split into four equal slots, with each character drawn at the slot's
            // centre; a width of 200 gives x offsets of 25, 75, 125 and 175 from the left edge.
            val charSpacing = pinBounds.width().toFloat() / 4f
            // Subtracting half of descent plus ascent moves the baseline so the glyphs sit
            // vertically centred in the box.
            val textY = pinDrawable.bounds.top.toFloat() + pinBounds.height().toFloat() / 2f - (paint.descent() + paint.ascent()) / 2f

            for (i in 0 until 4) {
                // Entered digits show as "*", and empty slots as "_".
                canvas.drawText(if (i < pin.length) "*" else "_", pinDrawable.bounds.left.toFloat() + pinBounds.width().toFloat() / 8f + i.toFloat() * charSpacing, textY, paint)
            }
        }

        // Drawn after the PIN, so it paints over the PIN when both flags are set.
        if (showValue) {
            valueDrawable.bounds.top = (measuredHeight - valueBounds.height()) / 2
            valueDrawable.bounds.bottom = valueDrawable.bounds.top + valueBounds.height()
            valueDrawable.bounds.left = (measuredWidth - valueBounds.width()) / 2
            valueDrawable.bounds.right = valueDrawable.bounds.left + valueBounds.width()
            valueDrawable.draw(canvas)

            val typeface2 = Typeface.createFromAsset(context.assets, "fonts/Montserrat-EvenDigits_v3.ttf")
            paint.typeface = typeface2
            paint.textSize = AppHelper.dpToPx(15f).toFloat()
            paint.color = ColorPalette.resolveColor(ResourceIdsPrimary.safeValueTextColor)
            val textX = valueDrawable.bounds.left.toFloat() + valueBounds.width().toFloat() / 2f
            val textY2 = valueDrawable.bounds.top.toFloat() + valueBounds.height().toFloat() / 2f - (paint.descent() + paint.ascent()) / 2f

            canvas.drawText(
                ValueFormat.formatDollars(cashValue),
                textX,
                textY2,
                paint
            )
        }
    }

    interface SafeDisplayListener {
        fun onPinEntered(enteredPin: String)
    }
}
