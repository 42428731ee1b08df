/*
 * Binds RestoreGameData rows into a RecyclerView and keeps one selected row in selectedPosition.
 * Each change of selection is reported through SelectionListener. Padding rows marked defaultData
 * are shown blank and cannot be clicked. A click rebinds both the old and the new row, so their
 * highlight and text colors are recomputed in bindViewHolder.
 */
package app.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.model.RestoreGameData
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.player.BaseListAdapter
import app.util.ColorPalette

class RestoreGamesAdapter(private var listener:SelectionListener) : BaseListAdapter<RecyclerView.ViewHolder>() {

    /**
     * A value of -1 means nothing has been selected yet.
     */
    private var selectedPosition = -1

    interface SelectionListener {
        fun onItemSelected(position: Int)
    }

    fun bindViewHolder(viewHolder: RestoreGameItemViewHolder, position: Int) {
        // The first bind of row 0 selects it and notifies the listener, so a selection exists
        // before any click.
        if (selectedPosition == -1 && position == 0) {
            selectedPosition = position
            listener.onItemSelected(position)
        }
        val item = getItems()[position] as RestoreGameData
        // The holder flag alternates by parity, so rows 0, 2 and 4 get true and rows 1 and 3 get
        // false. The container's own selected state tracks the actual selection.
        viewHolder.setSelected(position % 2 == 0)
        // Padding rows are cleared of any recycled content and get no click handler.
        if (item.defaultData) {
            viewHolder.getContainer().setSelected(false)
            viewHolder.getGameName().setText("")
            viewHolder.getRoomName().setText("")
            viewHolder.getGameIcon().visibility = View.INVISIBLE
            viewHolder.getStatusIcon().visibility = View.INVISIBLE
            viewHolder.getContainer().setOnClickListener(null)
            return
        }
        // Visibility is restored here because a recycled holder may have been hidden by the
        // padding branch.
        viewHolder.getGameIcon().visibility = View.VISIBLE
        viewHolder.getStatusIcon().visibility = View.VISIBLE
        val isSelected = (selectedPosition == position)
        viewHolder.getContainer().setSelected(isSelected)
        viewHolder.getGameIcon().setImage(GameResourceManager.getInstance().getGameLogoDrawable(item.effectiveGameType))
        viewHolder.getGameName().setText(item.shortGameName)
        viewHolder.getStatusIcon().setImage(item.displayName)
        viewHolder.getRoomName().setText(item.roomName)
        // The selected row uses d2 for its text and all other rows use j1, and both branches set
        // the color so recycled holders don't keep a stale one.
        if (isSelected) {
            viewHolder.getGameName().setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.d2))
            viewHolder.getRoomName().setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.d2))
        } else {
            viewHolder.getGameName().setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.j1))
            viewHolder.getRoomName().setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.j1))
        }
        // Notifying the old position first clears its highlight, and notifying the new one applies
        // it. selectedPosition uses adapterPosition, but the listener receives the position
        // captured at bind time.
        viewHolder.getContainer().setOnClickListener {
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition)
            }
            selectedPosition = viewHolder.adapterPosition
            notifyItemChanged(selectedPosition)
            listener.onItemSelected(position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RestoreGameItemViewHolder {
        val inflater = LayoutInflater.from(viewGroup.getContext())
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val view = inflater.inflate(ResourceIdsSecondary.o2, viewGroup, false)
        return RestoreGameItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every row is created by onCreateViewHolder as a RestoreGameItemViewHolder, so this cast
        // matches.
        bindViewHolder(holder as RestoreGameItemViewHolder, position)
    }
}
