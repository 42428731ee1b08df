/*
 * Sends command 451 with the global flag, then a one-byte option count, then a topic-id byte and a
 * mode byte for each option, without the user id.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions

class NotificationsOptionsRequest(private val notificationsOptionsData: NotificationOptions) : ServerRequest() {

    init {
        state = 451
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeBoolean(notificationsOptionsData.isGlobalOptionOn).writeByte(notificationsOptionsData.arrayListOptions.size.toShort())
        for (option in notificationsOptionsData.arrayListOptions) {
            pMsgLib.writeByte(option.notificationTopicId.toShort()).writeByte(option.notificationMode)
        }
        // Flushed only after every pair is written.
        pMsgLib.flushWrite()
    }
}
