/*
 * Draws a badge icon with optional centred text onto a canvas supplied by its owner, scaling it
 * back and forth between 1.0 and 1.3 while pulsing. The scale is computed from wall-clock time at
 * each draw call, so the owner must keep redrawing for the pulse to animate. updateBounds places
 * the badge relative to an avatar rectangle and must run before drawing, because the bounds start
 * empty. With pulsing off, the badge is drawn at the maximum scale.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import app.core.DrawableRes
import app.core.ResourceIdsMinor
import app.util.AppHelper

class PulsingBadge(context: Context, baseSize: Int = AppHelper.dpToPxInt(8)) {

    private var bounds = Rect()
    /**
     * Side length of the square badge in pixels; 8dp by default.
     */
    private val baseSize: Int
    /**
     * Time for one half-cycle before the direction flips.
     */
    private var pulseDuration = 500L
    /**
     * 1 while growing, -1 while shrinking.
     */
    private var pulseDirection = 1
    private var currentScale = 1.0F
    private var minScale = 1.0F
    private var maxScale = 1.3F
    @JvmField var pulsing = true
    private val textPaint: Paint
    /**
     * Blank text draws only the icon.
     */
    @JvmField var text: String = ""


    private var icon: Drawable? =
        ResourcesCompat.getDrawable(context.resources, DrawableRes.badge, null)
    private var lastPulseTime: Long = 0

    init {
        lastPulseTime = System.currentTimeMillis()
        this.baseSize = baseSize
        textPaint = Paint()
        textPaint.color = Color.WHITE
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface =
            ResourcesCompat.getFont(context, ResourceIdsMinor.badgeFont)
    }


    fun releaseIcon() {
        // After this, draw paints nothing, and while pulsing the direction stops flipping, because
        // the flip happens inside the icon block.
        icon = null
    }

    fun draw(canvas: Canvas) {
        if (pulsing) {
            val elapsedTime = System.currentTimeMillis() - lastPulseTime
            if (pulseDirection > 0) {
                // The scale moves by a third per pulseDuration: after 300ms of 500 it is 1.0 + 0.2
                // = 1.2, and from 450ms on it is clamped at 1.3; shrinking mirrors this down to
                // 1.0.
                currentScale =
                    Math.min(minScale + elapsedTime.toFloat() / pulseDuration / 3F, maxScale)
            } else {
                currentScale =
                    Math.max(maxScale - elapsedTime.toFloat() / pulseDuration / 3F, minScale)
            }
            icon?.let {
                canvas.save()
                // Scales around the badge centre so the badge grows in place.
                canvas.scale(
                    currentScale,
                    currentScale,
                    bounds.centerX().toFloat(),
                    bounds.centerY().toFloat()
                )

                it.draw(canvas)
                if (!text.isBlank()) {
                    canvas.drawText(
                        text, bounds.centerX().toFloat(), bounds.centerY()
                                - (textPaint.descent() + textPaint.ascent()) / 2, textPaint
                    )
                }
                // The flip is checked after drawing and restarts the clock, so each half-cycle
                // lasts at least pulseDuration, and longer if frames are sparse.
                if (elapsedTime >= pulseDuration) {
                    lastPulseTime = System.currentTimeMillis()
                    pulseDirection *= -1
                }
                canvas.restore()
            }
        } else {
            canvas.save()
            // A badge that is not pulsing stays at the enlarged size.
            canvas.scale(
                maxScale, maxScale, bounds.centerX().toFloat(), bounds.centerY().toFloat()
            )
            icon?.draw(canvas)
            if (!text.isBlank()) {
                canvas.drawText(
                    text, bounds.centerX().toFloat(), bounds.centerY()
                            - (textPaint.descent() + textPaint.ascent()) / 2, textPaint
                )
            }
            canvas.restore()
        }
    }

    fun updateBounds(avatarBounds: Rect, bottomOffset: Int, isPipSeat: Boolean = false) {

        // By default the badge straddles the avatar's right edge; a pip seat instead puts its left
        // edge half a badge to the right of the avatar centre.
        var left = avatarBounds.right - baseSize / 2
        if (isPipSeat) {
            left = avatarBounds.centerX() + baseSize / 2
        }
        val right = left + baseSize
        // The vertical centre is the avatar centre raised by bottomOffset: an avatar spanning
        // 0..100 with baseSize 20 and offset 30 gives top 10 and bottom 30.
        val top = avatarBounds.centerY() - baseSize / 2 - bottomOffset
        val bottom = avatarBounds.centerY() + baseSize / 2 - bottomOffset
        bounds = Rect(left, top, right, bottom)
        icon?.bounds = bounds
        // Text height scales with badge width, so a badge 20px wide gets 13.6px text.
        textPaint.textSize = bounds.width() * 0.68f
    }

    fun setPulsing(pulsing: Boolean) {
        this.pulsing = pulsing
    }

    fun setText(text: String) {
        this.text = text
    }

    fun restartPulse() {
        // Restarts the current half-cycle from its starting scale without changing direction.
        lastPulseTime = System.currentTimeMillis()
    }
}
