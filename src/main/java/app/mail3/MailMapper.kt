/*
 * Turns raw message records into mail thread rows, one row per record in the same order, and adds
 * each sender's online and blocked status from the friends list.
 */
package app.mail3

import app.countries.EnumRegistry
import app.game.FriendData
import app.player.MessageRecord
import app.util.ColorPalette

object MailMapper {

    fun toMailItems(arrayListThreads: ArrayList<MessageRecord>, friendsData: ArrayList<FriendData>): ArrayList<MailThreadItem> {
        val list = ArrayList<MailThreadItem>()
        for (mail in arrayListThreads) {
            // Linear search for each thread, so the cost grows with threads times friends; if uids
            // repeat, the first matching friend wins.
            val friendData = friendsData.firstOrNull { it.friendUid == mail.key }
            // A thread whose sender is not in the friends list shows as offline and not blocked.
            val onlineStatus = friendData?.onlineStatus ?: EnumRegistry.OnlineStatus.OFFLINE
            val blockedByViolation = friendData?.isBlockedByViolation ?: false

            val item = MailThreadItem(
                uid = mail.key,
                nick = mail.text,
                vipColor = ColorPalette.getLevelColor(mail.kind.id),
                onlineStatus = onlineStatus,
                mailTimestamp = mail.timestamp,
                mailType = EnumRegistry.MessageKind.fromCode(mail.type),
                message = mail.body,
                isGiftMessage = mail.hasCurrency(),
                isRead = mail.selected,
                isSelected = mail.deleted,
                isUserBlockedByViolation = blockedByViolation
            )

            list.add(item)
        }
        return list
    }
}
