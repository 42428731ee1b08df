/*
 * Compares two snapshots of mail thread items for DiffUtil, matching rows by uid and detecting
 * changed contents through item equality.
 */
package app.mail3

import androidx.recyclerview.widget.DiffUtil

class MailDiffCallback(private val oldList: ArrayList<MailThreadItem>,
                        private val newList: ArrayList<MailThreadItem>) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A uid present in both snapshots counts as the same row, moved or updated, not removed
        // and re-added.
        return oldList[oldItemPosition].uid == newList[newItemPosition].uid
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }
}
