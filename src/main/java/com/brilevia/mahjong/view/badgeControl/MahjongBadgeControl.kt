/*
 * Sets up the badge text view used by the action button: it gets a drawable background, bold font,
 * centred text with no extra font padding, and a text colour from the palette.
 */
package com.brilevia.mahjong.view.badgeControl

import androidx.core.content.ContextCompat

import app.evtatra.OverlayDimens

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.game.R
import app.util.ColorPalette

class MahjongBadgeControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    TextControl(context, attrs, defStyleAttr) {
    init {
        background = ContextCompat.getDrawable(context, R.drawable.badge_background)
        // The size comes from a dimension resource already in pixels, so COMPLEX_UNIT_PX keeps it
        // from being scaled again.
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimension(OverlayDimens.badgeTextSize)
        )
        setTypeface(this.typeface, Typeface.BOLD)
        setFont("fonts/Roboto-Bold.ttf")
        // Without the font's extra top and bottom padding, the digits sit centred inside the badge
        // background.
        includeFontPadding = false
        gravity = Gravity.CENTER
        setTextColor(ColorPalette.getColor(R.color.badge_text))
    }
}
