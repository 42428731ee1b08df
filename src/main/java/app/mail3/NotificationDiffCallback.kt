/*
 * Lets DiffUtil compare notification lists. Rows count as the same notification when their mid
 * matches, and their contents are unchanged only when data class equality over all seven fields
 * holds, so changing expansion or selection rebinds that row.
 */
package app.mail3

import androidx.recyclerview.widget.DiffUtil

class NotificationDiffCallback(private val oldList: List<NotificationItem>, private val newList: List<NotificationItem>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].mid == newList[newItemPosition].mid
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
