package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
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
