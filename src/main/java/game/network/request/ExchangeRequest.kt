/*
 * Sends request code 143 with fromId as an unsigned int, then userId as a var long, then toId as
 * an unsigned int.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class ExchangeRequest(private val fromId: Long, private val toId: Long) : ServerRequest() {

    init {
        this.state = 143
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // fromId goes before userId here, unlike requests that put userId right after the code.
        messageBuffer.writeCompactInt(state).writeUnsignedInt(fromId).writeVarLong(userId).writeUnsignedInt(toId).flushWrite()
    }
}
