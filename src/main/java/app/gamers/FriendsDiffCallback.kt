package app.gamers

import androidx.recyclerview.widget.DiffUtil
import app.game.FriendData

class FriendsDiffCallback(
    private val oldList: ArrayList<FriendData>,
    private val newList: ArrayList<FriendData>
) : DiffUtil.Callback() {

    /**
     * Identity is friendUid, so a changed item with the same id counts as an update rather than a
     * remove plus insert.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].friendUid == newList[newItemPosition].friendUid
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Relies on FriendData equality. If that is reference equality, every matched pair counts
        // as changed.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun getNewListSize() = newList.size

    override fun getOldListSize() = oldList.size
}
