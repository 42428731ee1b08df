/*
 * Holds one mail thread row's data; isSelected is a var so the adapter can flip it in place on a
 * long press.
 */
package app.mail3

import app.countries.EnumRegistry

data class MailThreadItem(
        val uid: Long,
        val nick: String,
        val vipColor: Int,
        val onlineStatus: EnumRegistry.OnlineStatus,
        val mailTimestamp: Long,
        val mailType: EnumRegistry.MessageKind,
        val message: String,
        val isGiftMessage: Boolean,
        val isRead: Boolean,
        var isSelected: Boolean,
        var isUserBlockedByViolation: Boolean
)
