/*
 * Sends request code 181 with fromId as an unsigned int, userId as a var long, then toId as an
 * unsigned int.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LeaveSeatRequest(private val fromId: Long, private val toId: Long) : ServerRequest() {

    init {
        this.state = 181
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(fromId).writeVarLong(userId).writeUnsignedInt(toId).flushWrite()
    }
}
