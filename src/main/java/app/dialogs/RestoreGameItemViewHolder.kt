/*
 * Caches the views of one row in the restore-game list so the adapter can fill them without
 * repeated lookups. All five child views are found once in the constructor from the row's layout,
 * and the getters only hand them out. setSelected swaps the row's background between the selected
 * and normal drawables. A recycled row therefore has to be set explicitly either way, or it keeps
 * the previous item's background.
 */
package app.dialogs

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class RestoreGameItemViewHolder(pView: View) : RecyclerView.ViewHolder(pView) {


    private val gameIcon: ImageControl = pView.findViewById(R.id.imageControl_restoreGameItem_gameIcon)
    private val gameName: TextControl = pView.findViewById(R.id.textControl_restoreGameItem_gameName)
    private val statusIcon: ImageControl = pView.findViewById(R.id.imageControl_restoreGameItem_status)
    private val roomName: TextControl = pView.findViewById(R.id.textControl_restoreGameItem_roomName)
    private val container: ConstraintLayout = pView.findViewById(R.id.restoreGameItem)


    private val view = pView

    fun getGameIcon(): ImageControl {
        return gameIcon
    }

    fun getStatusIcon(): ImageControl {
        return statusIcon
    }

    fun getContainer(): ConstraintLayout {
        return container
    }

    fun getGameName(): TextControl {
        return gameName
    }

    fun getRoomName(): TextControl {
        return roomName
    }

    fun setSelected(selected: Boolean) {
        if (selected) view.setBackground(ResourcesCompat.getDrawable(view.context.resources, R.drawable.dialog_restore_game_list_item_bg_selected, null)) else view.setBackground(ResourcesCompat.getDrawable(view.context.resources, R.drawable.dialog_restore_game_list_item_bg, null))
    }
}
