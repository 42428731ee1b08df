package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import app.util.LocalizationUtils

class ImageControlBadge @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageControl(context, attrs, defStyleAttr) {

    val tags: MutableMap<Any, Any> = mutableMapOf()
    private val badge : PulsingBadge
    private val badgeBounds = Rect()
    private var notification = false


    init {
        badge = PulsingBadge(context, LocalizationUtils.dpToPxInt(9))
        badge.pulsing = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The badge is drawn only while the view is visible and a notification is set.
        if (visibility == View.VISIBLE && notification) {
            badge.draw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        this.getDrawingRect(badgeBounds)
        // Narrows the badge area so its right edge sits at the right side of the drawable when
        // centred, e.g. view centre 50 and drawable width 40 give right = 70; a null drawable
        // keeps the full area.
        drawable?.let { badgeBounds.right = (badgeBounds.centerX() + it.intrinsicWidth / 2f).toInt() }
        badge.updateBounds(badgeBounds, LocalizationUtils.dpToPxInt(10))
    }

    fun setBadgeText(pText : String) {
        badge.text = pText
    }

    /**
     * Redraws at once so the badge appears or disappears without waiting for another layout.
     */
    fun setNotification(notification: Boolean) {
        this.notification = notification
        invalidate()
    }
}
