/*
 * Draws a money amount as nine rolling digit slots, with dot separators and a "$" or "M $" suffix,
 * painted with a vertical gradient. Amounts of 1,000,000,000 or more are shown in millions with a
 * gold gradient. setValues either sets the slots at once, or gives each slot a start and a target
 * and runs RollAnimator, which interpolates every slot and redraws. onDraw clips to a text band,
 * picks a start x from the gravity, then draws the slots from left to right, moving the shared
 * drawX forward as it goes.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.animation.Animator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import app.core.ResourceIdsPrimary
import app.core.StyleableRes
import app.player.AnimationHelper
import app.player.DelayedRunner
import app.player.formatInteger
import app.util.ColorPalette
import app.util.LocalizationUtils

class JackpotControl(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * One-shot flag that lets the next setValues go ahead even when the value has not changed. It
     * is cleared right away.
     */
    private var forceUpdate: Boolean = false
    val tags: MutableMap<Any, Any> = mutableMapOf()

    // Attributes
    private var textSize: Float = 0f
    private lateinit var gradientColors: IntArray
    private lateinit var gradientColorsGold: IntArray
    private var typeface: Typeface? = null
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var gradient: LinearGradient? = null
    private val textBounds = Rect()
    /**
     * Width of the widest glyph among the digits and "$". Every slot uses this width, so the
     * digits line up and do not shift while rolling.
     */
    private var digitWidth: Int = 0
    /**
     * Shared cursor: getStartX sets it, then drawDigits and each Digit draw at it and move it
     * right.
     */
    private var drawX: Int = 0
    /**
     * Nine slots, from the hundred-millions place down to the ones place.
     */
    private var digits = mutableListOf<Digit>()
    /**
     * The value the current roll is heading to, or the value shown when there is no animation.
     */
    private var value: Long = 0L
    /**
     * Newest requested value. It differs from value only when a new value arrives while a roll is
     * running, and onAnimationEnd then plays it.
     */
    private var targetValue: Long = 0L
    private var bonusValue: Long = 0L
    private var animator: RollAnimator = RollAnimator()
    /**
     * Font height from ascent to descent, set in onMeasure when the height is not exact.
     */
    private var textHeight: Int = 0
    // 1 = left, 2 = centered, 3 = right
    private var gravity = 1

    companion object {

        /**
         * Centres the text horizontally in a slot digitWidth wide. Its baseline sits half the
         * height of "0" below the canvas middle, then rises by textHeight times drawY. With drawY
         * 0.25 and textHeight 40, the text is drawn 10 px higher than at rest.
         */
        fun drawText(
            text: String,
            textPaint: Paint,
            drawY: Double,
            startX: Int,
            digitWidth: Int,
            textHeight: Int,
            canvas: Canvas
        ) {

            val textBounds = Rect()
            val textBoundsDigit = Rect()

            textPaint.getTextBounds(text, 0, text.length, textBounds)
            textPaint.getTextBounds("0", 0, 1, textBoundsDigit)

            canvas.drawText(
                text,
                (startX + (digitWidth - textBounds.width()) / 2).toFloat(),
                (canvas.height / 2 + textBoundsDigit.height() / 2 - (textHeight * drawY).toInt()).toFloat(),
                textPaint
            )

        }
    }

    init {
        readAttributes(attrs)
    }

    /**
     * Works out the left edge for gravity 1, 2 or 3. Centring measures the formatted string with
     * its suffix; for example, 2,500,000,000 is measured as 2500 followed by "M $". Right gravity
     * keeps eleven slot widths from the right edge.
     */
    private fun getStartX(): Int {
        // Billion is M

        val v = if (isJackpot(value)) value / 1000000 else value

        val suffix = if (isJackpot(value)) "M $" else "$"
        val a = v.formatInteger() + suffix
        val length = paint.measureText(a)

        when (gravity) {
            1 -> {
                drawX = 0
            }
            2 -> {
                drawX = (width - length.toInt()) / 2
            }
            3 -> {
                drawX = width - digitWidth * 11
            }
        }
        return drawX
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val ta = context.theme.obtainStyledAttributes(attrs, StyleableRes.JackpotControl, 0, 0)
            textSize = ta.getDimension(StyleableRes.JackpotControl_textSize, 0f)
            gravity = ta.getInt(StyleableRes.JackpotControl_gravity, 1)
            ta.recycle()
        } else {
            // Without attributes, the text is 18dp and gravity stays left.
            textSize = LocalizationUtils.dpToPx(18f)
        }

        gradientColors = intArrayOf(
            ColorPalette.resolveColor(ResourceIdsPrimary.jackpot_gradient_start),
            ColorPalette.resolveColor(ResourceIdsPrimary.jackpot_gradient_end)
        )
        gradientColorsGold = intArrayOf(
            ColorPalette.resolveColor(ResourceIdsPrimary.jackpot_gradient_gold_start),
            ColorPalette.resolveColor(ResourceIdsPrimary.jackpot_gradient_gold_end)
        )

        typeface = Typeface.createFromAsset(context.assets, "fonts/Montserrat-Bold-Cash.ttf")
        paint = Paint(Paint.ANTI_ALIAS_FLAG)

        paint.textSize = textSize
        paint.typeface = typeface
        // The widest of these glyphs becomes the width of every slot.
        for (digit in arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "$")) {
            paint.getTextBounds(digit, 0, digit.length, textBounds)
            if (textBounds.width() > digitWidth) digitWidth = textBounds.width()
        }

        digits = mutableListOf()
        // one slot per digit, nine digits
        for (i in 0..8) {
            digits.add(Digit())
        }
        animator = RollAnimator()
    }

    private fun drawDigits(canvas: Canvas) {
        val textHeight = textBounds.height()

        for (i in digits.indices) {
            // Slots whose value is still 0 are skipped, so leading empty places take no space. A
            // value of 0 draws nothing at all.
            if (digits[i].currentValue() > 0) {

                digits[i].drawDigit(canvas, textHeight)

                drawX += digitWidth

                // 3 digits symbol
                if ((i == 2 || i == 5)) {
                    drawText(
                        ".",
                        paint,
                        0.0,
                        drawX,
                        (digitWidth * 0.5f).toInt(),
                        textHeight,
                        canvas
                    )
                    drawX += (digitWidth * 0.5f).toInt()
                }

                // 9 digit currency
                if (i == 8) {
                    if (isJackpot(value)) {
                        drawText(
                            "M $",
                            paint,
                            0.0,
                            drawX,
                            (digitWidth * 2.5f).toInt(),
                            textHeight,
                            canvas
                        )
                    } else {
                        drawText("$", paint, 0.0, drawX, digitWidth, textHeight, canvas)
                    }
                }
            }
        }
    }

    // Jackpot
    private fun isJackpot(v: Long): Boolean {
        // Values from 1,000,000,000 up are treated as a jackpot: shown in millions, with the gold
        // gradient and the fast roll.
        return v >= 1_000_000_000
    }

    /**
     * Rebuilt on every draw, because it depends on the current height and on whether the value
     * counts as a jackpot. The gradient covers the top 70% of the height and holds its end colour
     * below that.
     */
    private fun updateGradient() {
        gradient = if (isJackpot(value)) {
            LinearGradient(
                0f,
                0f,
                0f,
                height * 0.7f,
                gradientColorsGold[0],
                gradientColorsGold[1],
                Shader.TileMode.CLAMP
            )
        } else {
            LinearGradient(
                0f,
                0f,
                0f,
                height * 0.7f,
                gradientColors[0],
                gradientColors[1],
                Shader.TileMode.CLAMP
            )
        }
        paint.shader = gradient
    }

    fun animateTo(newValue: Long, newBonus: Long) {
        setValues(newValue, newBonus, true)
    }

    fun setValues(newValue: Long, newBonus: Long, animate: Boolean) {

        // Goes ahead when the value changes, when a different target is pending, or when forced.
        if (value != newValue || targetValue != newValue || forceUpdate) {
            forceUpdate = false

            val newValueIsJackpot = isJackpot(newValue)

            // Each slot gets the whole value divided by its place, not a single digit. For 12345,
            // slot 4 gets 1, slot 7 gets 1234 and slot 8 gets 12345. A slot later shows its number
            // modulo 10.
            var base: Long = 100_000_000

            if (animate) {

                // A roll is already running, so only the newest value is recorded here.
                // onAnimationEnd starts it later.
                if (animator.isRunning) {
                    targetValue = newValue
                } else {

                    for (j in digits.indices) {
                        // In jackpot mode both the old and the new value are divided into millions
                        // first.
                        if (newValueIsJackpot) {
                            val v1 = ((value / 1_000_000) / base)
                            val v2 = ((newValue / 1_000_000) / base)
                            digits[j].setTargets(v1, v2)
                            base /= 10
                        } else {
                            // Going from 12340 to 12350 moves slot 8 from 12340 to 12350, so it
                            // passes ten digits, while slot 7 moves from 1234 to 1235, a single
                            // step.
                            digits[j].setTargets((value / base), (newValue / base))
                            base /= 10
                        }


                    }

                    // Jackpot rolls are given 300 ms, other rolls 3000 ms.
                    animator.restart(newValueIsJackpot)
                    value = newValue
                    targetValue = newValue
                    bonusValue = newBonus
                }
            } else {
                // An immediate set cancels any roll in progress, so the slots cannot be
                // overwritten halfway.
                if (animator.isRunning) {
                    animator.cancel()
                }

                for (i in digits.indices) {

                    if (base > 0 && !newValueIsJackpot) {
                        digits[i].setValueImmediate(newValue / base)
                        base /= 10
                    } else if (newValueIsJackpot) {
                        digits[i].setValueImmediate((newValue / 1_000_000) / base)
                        base /= 10
                    }
                }
                invalidate()
                value = newValue
                targetValue = newValue
                bonusValue = newBonus
            }
        }
    }

    fun setValuesForced(newValue: Long, newBonus: Long, animate: Boolean) {
        forceUpdate = true
        setValues(newValue, newBonus, animate)
    }

    /**
     * Measures "0$" to get the text height. It then clips the canvas to a band of that height
     * centred vertically, so rolling digits outside the band are hidden. For example, a height of
     * 60 and a text height of 20 give an indent of 20 and a band from 20 to 40.
     */
    public override fun onDraw(canvas: Canvas) {

        paint.getTextBounds("0$", 0, 2, textBounds)

        val indent = ((height * 0.5) - (textBounds.height() * 0.5)).toInt()
        canvas.getClipBounds(textBounds)
        textBounds.top += indent
        textBounds.bottom -= indent
        canvas.clipRect(textBounds)
        drawX = getStartX()
        updateGradient()
        drawDigits(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var mWidth = widthMeasureSpec
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            mWidth = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY)
        } else {
            // When the width is not fixed, it is eleven slot widths.
            mWidth = MeasureSpec.makeMeasureSpec(digitWidth * 11, MeasureSpec.EXACTLY)
        }

        var mHeight = heightMeasureSpec
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            mHeight = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY)
        } else {
            paint.getTextBounds("0$", 0, 2, textBounds)
            val fontMetrics: Paint.FontMetrics = paint.fontMetrics
            textHeight = (fontMetrics.descent - fontMetrics.ascent).toInt()
            mHeight = MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(mWidth, mHeight)
    }

    /**
     * One digit place. current moves linearly from startDigit to targetDigit. Its whole part
     * modulo 10 is the digit shown, and its fractional part is how far the digit has rolled toward
     * the next one.
     */
    private inner class Digit {
        private var targetDigit = 0.0
        private var current = 0.0
        private var startDigit = 0.0
        private var lastDigit = 0L

        fun interpolate(t: Float) {
            current = startDigit + (targetDigit - startDigit) * t.toDouble()
        }

        fun drawDigit(canvas: Canvas, textHeight: Int) {
            // lastDigit is kept so that later slots can tell whether every slot before them also
            // drew a 0.
            lastDigit = current.toLong() % 10
            var drawY = (current - current.toLong())

            // A 0 is left out only when every earlier slot also drew 0. This hides zeros that come
            // before the first non-zero digit.
            if (lastDigit == 0L) {
                var hidden = true
                for (i in 0 until digits.indexOf(this)) {
                    hidden = hidden and (digits[i].lastDigit == 0L)
                }
                if (!hidden) drawDigitAt(lastDigit, drawY, textHeight, canvas)
            } else {
                drawDigitAt(lastDigit, drawY, textHeight, canvas)
            }

            // draw another digit under it
            if (lastDigit != 9L) {
                drawDigitAt(lastDigit + 1, drawY - 1, textHeight, canvas)
            } else {
                drawDigitAt(0, drawY - 1, textHeight, canvas)
            }
        }

        fun drawDigitAt(digit: Long, drawY: Double, textHeight: Int, canvas: Canvas) {
            drawText(digit.toString(), paint, drawY, drawX, digitWidth, textHeight, canvas)
        }

        fun currentValue(): Double {
            return current
        }

        fun setValueImmediate(newValue: Long) {
            current = newValue.toDouble()
            startDigit = newValue.toDouble()
            targetDigit = newValue.toDouble()
        }

        fun setTargets(oldValue: Long, newValue: Long) {
            current = oldValue.toDouble()
            startDigit = oldValue.toDouble()
            targetDigit = newValue.toDouble()
        }

    }

    fun setGravity(g: Int) {
        gravity = g
        invalidate()
    }

    /**
     * Drives every Digit with a fraction from 0 to 1 and redraws on each step.
     */
    private inner class RollAnimator() : AnimationHelper.NumberAnimator(0f, 1f) {

        init {
            duration = 3000
        }

        /**
         * deltaValue is the progress of the animation. Each slot moves that far along its own path
         * from start to target.
         */
        override fun onFloatValue(deltaValue: Float) {
            for (j in digits.indices) {
                digits[j].interpolate(deltaValue)
            }

            invalidate()

        }

        private fun applyPending(control: JackpotControl) {
            control.animateTo(control.targetValue, control.bonusValue)
        }

        override fun start() {
            super.start()
        }

        /**
         * If a newer value arrived during the roll, a new roll to it is posted once this one ends.
         */
        override fun onAnimationEnd(animator: Animator) {
            super.onAnimationEnd(animator)
            val control = this@JackpotControl
            if (control.value != control.targetValue) {

                DelayedRunner.post {
                    applyPending(control)
                }
            }
        }

        /**
         * Sets the duration before starting, so each roll uses the speed for its own value.
         */
        fun restart(fast: Boolean) {
            duration = if (fast) 300 else 3000L

            super.start()
        }

    }

}
