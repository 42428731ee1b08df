package com.garvirio.gamecommon.baseGame.controls.rewards

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import app.countries.EnumRegistry.LootboxType
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

/**
 * ImageControl for lootbox-png with correct shadow placement.
 */
class LootBoxImageControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageControl(context, attrs, defStyleAttr) {

    /**
     * Picks which icon path and which shadow image applyRankLevel loads; the shadow itself is
     * never scaled.
     */
    enum class BoxSize {
        LARGE,
        NORMAL,
        SMALL
    }

    private var shadowBitmap: Bitmap? = null

    private val paint = Paint()
    private var srcRect = Rect()     // used to specify the chunk of the image we want to draw
    private var dstRect = Rect()     // used to specify where to draw the image.

    init {
        // ViewGroup-style views skip onDraw by default; without this the shadow would never be
        // painted.
        setWillNotDraw(false)
    }

    /**
     * @param scale: Specifies the scale to apply to the drawables. By default shadow remains same size
     */
    fun applyRankLevel(rankLevel: LootboxType, size: BoxSize, scale: Float = 1f) {

        val drawableStringRes: String
        val shadowImageRes: String
        when (size) {
            BoxSize.SMALL -> {
                drawableStringRes = rankLevel.smallImage
                shadowImageRes = "images/small_lootbox_shadow.png"
            }
            BoxSize.NORMAL -> {
                drawableStringRes = rankLevel.image
                shadowImageRes = "images/lootbox_shadow.png"
            }
            BoxSize.LARGE -> {
                drawableStringRes = rankLevel.bigImage
                shadowImageRes = "images/big_lootbox_shadow.png"
            }
            else -> {
                drawableStringRes = ""
                shadowImageRes = ""
            }
        }

        // Set Ranking Image
        setImgType(1)
        // Only downscaling goes through loadScaledDrawable; a scale of 1 or more loads the
        // drawable at its own size.
        if (scale < 1f) {
            //Set scaled image
            setImage(GameResourceManager.getInstance().loadScaledDrawable(drawableStringRes, scale))
        } else {
            setImage(drawableStringRes)
        }

        // Set Shadow image
        shadowBitmap = GameResourceManager.getInstance().loadBitmap(shadowImageRes)?.let {
            // Source rect covers the whole shadow bitmap; it is rebuilt only when a bitmap loads,
            // so a failed load leaves shadowBitmap null and no shadow is drawn.
            srcRect = Rect(0, 0, it.width, it.height)
            it
        }
    }

    override fun onDraw(canvas: Canvas) {
        // We only draw the shadow. onDraw in ImageControl will remain same.

        // Set destination - Move start point (left) of the image to left by extra shadow amount
        //  Keep vertical start dimensions same. Set right end to full width, bottom end to full height + extra shadow size.

        shadowBitmap?.let {
            // Left edge is negative, e.g. width 200 gives 200 - 204 = -4, and bottom overshoots,
            // e.g. height 100 gives 107, so the shadow extends past the view bounds.
            dstRect.set(
                    (width - (width * 1.02f)).toInt(),
                    0,
                    width,
                    (height * 1.078f).toInt()
            )

            canvas.drawBitmap(it, srcRect, dstRect, paint)
        }

        // Called after the shadow so the box image is painted on top of it.
        super.onDraw(canvas)
    }

}
