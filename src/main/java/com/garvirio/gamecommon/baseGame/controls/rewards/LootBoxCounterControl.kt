/*
 * Shows a loot box image with a count badge whose text and look reflect how many boxes there are.
 * Construction inflates the layout. Outside the layout editor, it reads the box size, badge size,
 * badge text size, badge position and rank from XML attributes. setCount is the only public
 * method. Badge position is applied by cloning the root ConstraintLayout's constraints into a
 * ConstraintSet, rewiring the badge and the box, and applying the set back to the root.
 */
package com.garvirio.gamecommon.baseGame.controls.rewards

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.countries.EnumRegistry
import app.util.AppHelper
import app.util.ColorPalette

class LootBoxCounterControl @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val root: ConstraintLayout
    private val lootBox: LootBoxImageControl
    private val badge: ImageControl
    private val badgeText: TextControl
    private val lootBoxFade: ImageControl

    init {
        LayoutInflater.from(context).inflate(R.layout.lootbox_counter, this, true)

        root = findViewById(R.id.rootLayout)
        lootBox = findViewById(R.id.imageControl_lootBox)
        badge = findViewById(R.id.imageControl_badge)
        badgeText = findViewById(R.id.textControl_badge)
        lootBoxFade = findViewById(R.id.imageControl_lootBox_fade)

        if (!isInEditMode && attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.LootBoxCounterControl,
                    0,
                    0
            )
            // Sizes default to 0, which keeps the layout file's size; each pair is applied only
            // when both values are positive.
            val width = typedArray.getDimensionPixelSize(R.styleable.LootBoxCounterControl_lootbox_width, 0)
            val height = typedArray.getDimensionPixelSize(R.styleable.LootBoxCounterControl_lootbox_height, 0)
            val badgeWidth = typedArray.getDimensionPixelSize(R.styleable.LootBoxCounterControl_badge_width, 0)
            val badgeHeight = typedArray.getDimensionPixelSize(R.styleable.LootBoxCounterControl_badge_height, 0)
            val badgeTextSize = typedArray.getDimension(R.styleable.LootBoxCounterControl_badge_text_size, 0f)
            if (width > 0 && height > 0) setLootBoxSize(width, height)
            if (badgeWidth > 0 && badgeHeight > 0) setBadgeSize(badgeWidth, badgeHeight)
            // getDimension already returns pixels, hence the PX unit.
            if (badgeTextSize > 0) badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, badgeTextSize)
            // Gravity is applied after the size changes, so the ConstraintSet clone picks up the
            // new layout params; 0 or an unknown value gives TOP_END.
            setBadgeGravity(typedArray.getInteger(R.styleable.LootBoxCounterControl_badge_gravity, 0))
            // The rank defaults to 1 and goes through LootboxType.fromId.
            setRankLevel(typedArray.getInteger(R.styleable.LootBoxCounterControl_lootbox_rank, 1))

            typedArray.recycle()
        }
    }

    private fun setLootBoxSize(width: Int, height: Int) {
        // Replaces the params outright, so constraint attributes from the layout file are not
        // carried over to the new params.
        lootBox.layoutParams = ConstraintLayout.LayoutParams(width, height)
    }

    private fun setBadgeSize(width: Int, height: Int) {
        badge.layoutParams = ConstraintLayout.LayoutParams(width, height)
    }

    private fun setBadgeGravity(value: Int) {
        setBadgeGravity(BadgeGravity.fromValue(value))
    }

    private fun setRankLevel(pLootBoxLevel: Int) {
        val level = EnumRegistry.LootboxType.fromId(pLootBoxLevel)
        setRankLevel(level)
    }

    fun setCount(pCount: Int) {
        // 0 shows "-", 1 to 99 show the number itself, and larger counts are capped, e.g. 150
        // shows "99+".
        val countText = when {
            pCount == 0 -> "-"
            pCount in 1..99 -> "$pCount"
            else -> "99+"
        }
        badgeText.text = countText

        // Only a count of exactly zero switches to the inactive look.
        if (pCount == 0) applyInactiveState()
        else applyActiveState()
    }

    private fun applyInactiveState() {
        // The fade image sits at 0.6 alpha when inactive and is fully transparent when active. The
        // badge is also disabled and its text changes color to match.
        lootBoxFade.alpha = 0.6f
        badge.isEnabled = false
        badgeText.setTextColor(ColorPalette.resolveColor(R.color.ref_header_secondary_font_color))
    }

    private fun applyActiveState() {
        lootBoxFade.alpha = 0f
        badge.isEnabled = true
        badgeText.setTextColor(ColorPalette.resolveColor(R.color.ref_white))
    }

    private fun setBadgeGravity(badgeGravity: BadgeGravity) {
        val cSet = ConstraintSet()
        // Cloning starts from the root's current constraints, so only the ones cleared or
        // connected below change.
        cSet.clone(root)
        when (badgeGravity) {
            // Pins the badge to the parent's top-end corner and links it both ways with the box's
            // top, forming a vertical chain with the badge above the box.
            BadgeGravity.TOP_END -> {
                cSet.clear(badge.id, ConstraintSet.TOP)
                cSet.clear(badge.id, ConstraintSet.START)
                cSet.clear(lootBox.id, ConstraintSet.BOTTOM)
                cSet.connect(badge.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cSet.connect(badge.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                cSet.connect(badge.id, ConstraintSet.BOTTOM, lootBox.id, ConstraintSet.TOP)
                cSet.connect(lootBox.id, ConstraintSet.TOP, badge.id, ConstraintSet.BOTTOM)
            }
            BadgeGravity.BOTTOM -> {
                // Centers the badge horizontally at the parent's bottom and links it both ways
                // with the box, whose top is anchored to the parent, putting the badge under the
                // box.
                cSet.clear(badge.id, ConstraintSet.BOTTOM)
                cSet.clear(lootBox.id, ConstraintSet.TOP)
                cSet.connect(badge.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                cSet.connect(badge.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                cSet.connect(badge.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                cSet.connect(lootBox.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cSet.connect(lootBox.id, ConstraintSet.BOTTOM, badge.id, ConstraintSet.TOP)
                // This 3 dp margin is the gap between box and badge in the BOTTOM layout.
                cSet.connect(badge.id, ConstraintSet.TOP, lootBox.id, ConstraintSet.BOTTOM, AppHelper.dpToPxInt(3))
            }
        }

        cSet.applyTo(root)
        root.invalidate()
    }

    private fun setRankLevel(pRankLevel: EnumRegistry.LootboxType) {
        lootBox.applyRankLevel(pRankLevel, LootBoxImageControl.BoxSize.SMALL)
    }

    internal enum class BadgeGravity(val value: Int) {
        TOP_END(0),
        BOTTOM(1);

        companion object {

            /**
             * Scans the constants in order: 1 gives BOTTOM, and any value without a match, such as
             * 5, falls back to TOP_END.
             */
            fun fromValue(value: Int): BadgeGravity {
                for (type in values()) {
                    if (type.value == value) {
                        return type
                    }
                }
                return TOP_END
            }
        }
    }

}
