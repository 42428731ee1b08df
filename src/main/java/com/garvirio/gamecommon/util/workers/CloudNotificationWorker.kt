/*
 * Fills the notification hooks from the worker's input data, using the keys "body", "title" and
 * "uri" and the integer "topic". The topic serves as the notification id and, mapped through
 * NotificationType, picks the channel: reminder types go to the reminders channel, message-like
 * types to the messages channel, and anything else to the general channel. A tap opens the lobby
 * when the application holds a current activity reference, and otherwise opens the splash
 * activity.
 */
package com.garvirio.gamecommon.util.workers

import android.content.Context
import androidx.work.WorkerParameters
import app.core.GameApplication
import com.garvirio.gamecommon.baseGame.managers.DataManager
import app.text.MessageFilter
import app.countries.EnumRegistry

class CloudNotificationWorker(
    context: Context,
    private val params: WorkerParameters
) : AbstractNotificationWorker(context, params) {
    private val channelId: String

    /**
     * This block must stay after params, because resolveChannelId reads params.inputData through
     * getNotificationId, and Kotlin runs property initialisers and init blocks in declaration
     * order.
     */
    init {
        this.channelId = resolveChannelId()
    }

    private fun resolveChannelId(): String {
        // The Int topic is narrowed to Short before lookup, so out-of-range values wrap; for
        // example, 65537 becomes 1.
        val typeKey = EnumRegistry.NotificationType.fromCode(getNotificationId().toShort())
        return when (typeKey) {
            EnumRegistry.NotificationType.IMPORTANT_REMINDERS -> DataManager.getRemindersChannelId()
            EnumRegistry.NotificationType.LS_DRAW -> DataManager.getRemindersChannelId()
            EnumRegistry.NotificationType.MSG_SERVICE -> DataManager.getMessagesChannelId()
            EnumRegistry.NotificationType.MSG_MAIL -> DataManager.getMessagesChannelId()
            EnumRegistry.NotificationType.GIFT_FROM_FRIEND -> DataManager.getMessagesChannelId()
            EnumRegistry.NotificationType.BONUS_FROM_SERVICE -> DataManager.getMessagesChannelId()
            EnumRegistry.NotificationType.TOURNAMENT -> DataManager.getMessagesChannelId()
            EnumRegistry.NotificationType.TRANSFER_FROM_FRIEND -> return DataManager.getMessagesChannelId()
            else -> DataManager.getGeneralChannelId()
        }
    }

    override fun getChannelId(): String = channelId

    override fun getActivityClassName(): String =
        if (GameApplication.getCurrentActivityRef() != null) {
            "com.garvirio.lobby.LobbyActivity"
        } else {
            "com.garvirio.gamecommon.baseGame.activity.SplashActivity"
        }

    override fun getBody(): String {
        val body = params.inputData.getString("body")
        // A null result from formatting becomes an empty body rather than a null.
        return MessageFilter.formatBody(body) ?: ""
    }

    override fun getTitle(): String {
        val title = params.inputData.getString("title")
        return MessageFilter.formatTitle(title, GameApplication.getGid())
    }

    /**
     * A missing "topic" gives 0, so all such notifications share id 0 and replace each other,
     * along with their PendingIntent.
     */
    override fun getNotificationId(): Int = params.inputData.getInt(
        "topic", 0
    )

    override fun getUri(): String = params.inputData.getString("uri") ?: ""

    companion object {
    }
}
