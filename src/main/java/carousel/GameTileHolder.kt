/*
 * Serves as the base holder for all three carousel tile types. It looks up the views every tile
 * layout shares once, at construction, and offers setters that the adapter calls on each bind.
 * Subclasses add their own views, so every tile layout must contain these ids as well.
 */
package carousel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ResourceIds
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

abstract class GameTileHolder(pView: View) : RecyclerView.ViewHolder(pView) {

    private val newIcon: ImageControl = pView.findViewById(ResourceIds.imageControl_icon_new)
    private val icon: ImageControl = pView.findViewById(ResourceIds.icon_image)
    private val previewImage: ImageControl = pView.findViewById(ResourceIds.preview_image)
    private val nameLabel: TextControl = pView.findViewById(ResourceIds.game_name_label)

    /**
     * This is public so the adapter can attach the click listener that opens the bound game.
     */
    val clickableLayer: View = pView.findViewById(ResourceIds.clickableLayer)

    fun setIcon(pDrawable: Drawable) {
        icon.setImage(pDrawable)
    }

    fun bindEntry(pGameEntry: GameEntry) {
        nameLabel.setText(pGameEntry.gameName)
        nameLabel.setTextColor(pGameEntry.gameNameColor)
    }

    fun setNewLabelVisible(isNew: Boolean) {
        if (isNew) {
            makeVisible(newIcon)
        } else {
            makeGone(newIcon)
        }
    }

    fun setPreviewBackground(pDrawable: Drawable) {
        previewImage.setBackground(pDrawable)
    }
}
