/*
 * Sends request code 184 carrying only the channel id as an unsigned int, with no userId, then
 * flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class ChannelIdRequest(private val channelId: Long) : ServerRequest() {

    init {
        this.state = 184
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(channelId).flushWrite()
    }
}
