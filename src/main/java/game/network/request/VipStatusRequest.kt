/*
 * Writes the state code, the sender's userId, then the asked-about player id as an unsigned int,
 * in that order.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class VipStatusRequest(private val playerId: Long) : ServerRequest() {

    init {
        state = 768
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(playerId).flushWrite()
    }
}
