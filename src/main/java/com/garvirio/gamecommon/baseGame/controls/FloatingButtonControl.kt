package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

/**
 * A round floating action button with an icon; it can carry a small badge icon in its top right
 * corner and can turn half a circle on each click.
 */
open class FloatingButtonControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var fabColor = Color.DKGRAY
    private var rotateOnClick = false
    private var badge: Drawable? = null

    /** Whether a touch may drag the button; the last drag position is -1 when none is held. */
    var draggable = true
    var lastX = -1
    var lastY = -1
    private var dragged = false

    /** Whether the button takes touches at all (the menu turns it off while faded). */
    var accessible = true

    /** Gives the button its round background, its elevation and its icon placement. */
    fun refreshAppearance() {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        val padding = AppHelper.dpToPxInt(12)
        setPadding(padding, padding, padding, padding)
        elevation = AppHelper.dpToPxInt(6).toFloat()
        isClickable = true
        setFabBackground(fabColor)
    }

    /** The screens that show the button over a list use the same appearance. */
    fun applyToList_if_notWars() {
        refreshAppearance()
    }

    fun setFabBackground(color: Int) {
        fabColor = color
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    fun setIconId(path: String) {
        setImageDrawable(GameResourceManager.getInstance().getDrawableByName(path))
    }

    fun setIconResourceId(resId: Int) {
        setImageDrawable(ContextCompat.getDrawable(context, resId))
    }

    fun setIconPath(resourceManager: GameResourceManager, path: String) {
        setImageDrawable(resourceManager.getDrawableByName(path))
    }

    /** A badge icon of the given size in the button's top right corner. */
    fun setIconDrawable(drawable: Drawable, width: Int, height: Int) {
        badge = drawable.also { it.setBounds(0, 0, width, height) }
        invalidate()
    }

    fun clearIcon() {
        badge = null
        invalidate()
    }

    fun setRotateOnClick(rotate: Boolean) {
        rotateOnClick = rotate
    }

    override fun performClick(): Boolean {
        if (rotateOnClick) {
            animate().rotationBy(180f).setDuration(ROTATION_DURATION).start()
        }
        return super.performClick()
    }

    /** Drags the button with the finger while draggable; a touch that does not move clicks. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!accessible) return false
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragged = false
                lastX = rawX
                lastY = rawY
            }
            MotionEvent.ACTION_MOVE -> if (draggable && lastX != -1 && lastY != -1 &&
                (dragged || Math.abs(rawX - lastX) + Math.abs(rawY - lastY) > AppHelper.dpToPxInt(8))) {
                dragged = true
                x += rawX - lastX
                y += rawY - lastY
                lastX = rawX
                lastY = rawY
            }
        }
        // A drag ends without a click.
        if (dragged) {
            if (event.actionMasked == MotionEvent.ACTION_UP) isPressed = false
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        badge?.let {
            canvas.save()
            canvas.translate((width - it.bounds.width()).toFloat(), 0f)
            it.draw(canvas)
            canvas.restore()
        }
    }

    private companion object {
        const val ROTATION_DURATION = 250L
    }
}
