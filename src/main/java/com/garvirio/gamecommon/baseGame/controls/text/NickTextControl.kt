/*
 * Shows a player's nick with nickTextStyle: a locked player gets the localized "locked" string in
 * the locked-nick color, anyone else their name colored by getDisplayMax().
 */
package com.garvirio.gamecommon.baseGame.controls.text

import android.content.Context
import android.util.AttributeSet
import app.core.ResourceIdsPrimary
import app.core.StyleIds
import app.player.Player
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.TextControl

class NickTextControl(context: Context, attrs: AttributeSet? = null) : TextControl(context, attrs, StyleIds.nickTextStyle) {

    fun setNickTextAndColor(player: Player) {
        if (player.isLocked()) {
            text = AppHelper.getString("locked")
            setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.lockedNickColor))
        } else {
            text = player.getName()
            setTextColor(player.getDisplayMax())
        }
    }

}
