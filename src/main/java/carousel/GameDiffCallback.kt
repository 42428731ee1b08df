/*
 * Tells DiffUtil how to compare two carousel lists. Two entries are the same item when their gid
 * is the same reference, and unchanged when GameEntry.equals holds across every field.
 */
package carousel

import androidx.recyclerview.widget.DiffUtil
import java.util.ArrayList

class GameDiffCallback(
    private val oldList: ArrayList<GameEntry>,
    private val newList: ArrayList<GameEntry>) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // This uses identity, not equals, so two distinct GameId objects with equal content count
        // as different items.
        return oldList[oldItemPosition].gid === newList[newItemPosition].gid
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }
}
