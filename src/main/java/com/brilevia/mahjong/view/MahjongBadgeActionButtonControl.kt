/*
 * Action button that shows an image with a numeric badge in one frame, inflated from a layout in
 * init. Callers switch it between hidden, shown-disabled, shown-enabled and clickable with the
 * show and hide methods, and setBadgeLabel updates the badge only when the count changes. The
 * image and its tint are applied only when XML attributes are supplied.
 */
package com.brilevia.mahjong.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.brilevia.mahjong.view.badgeControl.MahjongBadgeControl
import app.ui.ext.makeVisible
import com.garvirio.game.R

class MahjongBadgeActionButtonControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Child views looked up once in init; both casts throw if the inflated layout holds other view
     * types under those ids.
     */
    private val imageControl: ImageControl
    private val badgeControl: MahjongBadgeControl

    /**
     * Returns early when the value is unchanged. A positive count shows the badge, while zero or a
     * negative count makes it INVISIBLE but still writes the number into its text.
     */
    fun setBadgeLabel(badgeLabel: Short) {
        if (this.badgeLabel != badgeLabel) {

            if (badgeLabel > 0) {
                makeVisible(this.badgeControl)
            } else {
                this.badgeControl.visibility = INVISIBLE
            }
            this.badgeControl.text = badgeLabel.toString()

            this.badgeLabel = badgeLabel
        }
    }

    fun getBadgeLabel(): Short {
        return badgeLabel
    }

    /**
     * Starts at -1 so the first call with any other value takes the update path; e.g.
     * setBadgeLabel(0) right after creation hides the badge.
     */
    private var badgeLabel: Short = -1

    init {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // Attaches the layout to this frame, so the returned view is this frame and the lookups
        // below search its children.
        val view =
            inflater.inflate(R.layout.mahjong_action_button, this, true)
        imageControl =
            view.findViewById<View?>(R.id.imageControl_mahjongActionButton) as ImageControl
        badgeControl =
            view.findViewById<View?>(R.id.imageControl_mahjongActionButton_badge) as MahjongBadgeControl
        // Only XML-inflated buttons get here; a button built in code keeps no image, no tint and
        // its children's default clickability.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.MahjongBadgeActionButtonControl, 0, 0
            )
            // An image type of 1 is used when the attribute is absent.
            val imgType =
                a.getInt(R.styleable.MahjongBadgeActionButtonControl_imgType, 1)
            val img = a.getString(R.styleable.MahjongBadgeActionButtonControl_image)
            imageControl.setImgType(imgType)
            imageControl.setImage(img)
            imageControl.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY)
            // Non-clickable children leave click handling to this frame, which the show methods
            // turn on and off.
            imageControl.isClickable = false
            badgeControl.isClickable = false
            // Releases the TypedArray after its last read.
            a.recycle()
        }
    }

    /**
     * Same as showDisabled but leaves visibility unchanged, so a hidden button stays hidden.
     */
    fun disable() {
        this.isEnabled = false
        imageControl.isEnabled = false
        badgeControl.isEnabled = false
        isClickable = false
    }

    fun showDisabled() {
        visibility = VISIBLE
        this.isEnabled = false
        imageControl.isEnabled = false
        badgeControl.isEnabled = false
        isClickable = false
    }

    /**
     * Enabled for the enabled look but not clickable; only showClickable accepts clicks.
     */
    fun showEnabled() {
        visibility = VISIBLE
        this.isEnabled = true
        imageControl.isEnabled = true
        badgeControl.isEnabled = true
        isClickable = false
    }

    fun showClickable() {
        visibility = VISIBLE
        this.isEnabled = true
        imageControl.isEnabled = true
        badgeControl.isEnabled = true
        isClickable = true
    }

    /**
     * INVISIBLE keeps the button's layout space; the children's enabled and clickable states are
     * left as they were.
     */
    fun hide() {
        visibility = INVISIBLE
        this.isEnabled = false
    }


}
