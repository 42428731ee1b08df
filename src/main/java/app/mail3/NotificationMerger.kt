/*
 * Builds the next notification list from fresh message records while keeping each notification's
 * expanded and selected state from the previous list.
 */
package app.mail3

import app.player.MessageRecord

object NotificationMerger {
    fun mergeItems(
        oldArray: ArrayList<NotificationItem>,
        arrayList: ArrayList<MessageRecord>
    ): ArrayList<NotificationItem> {
        val list: ArrayList<NotificationItem> = ArrayList()

        for (notification in arrayList) {
            // Matched by mid. For example, an old item with mid 7 and isExpanded true stays
            // expanded even when the record's visible is false, and with no match, visible and
            // deleted set the state. Old items without a record are dropped.
            val old: NotificationItem? = oldArray.find { it.mid == notification.messageId }
            list.add(
                NotificationItem(
                    mid = notification.messageId,
                    title = notification.title,
                    message = notification.body,
                    sendTimestamp = notification.timestamp,
                    isRead = notification.selected,
                    isExpanded = old?.isExpanded ?: notification.visible,
                    isSelected = old?.isSelected ?: notification.deleted
                )
            )
        }
        return list
    }
}
