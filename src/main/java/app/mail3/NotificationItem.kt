/*
 * Immutable state of one notification row, compared field by field when diffing.
 */
package app.mail3

data class NotificationItem(
    val mid: Long,
    val title: String,
    val message: String,
    val sendTimestamp: Long,
    val isRead: Boolean,
    val isExpanded: Boolean,
    val isSelected: Boolean
)
