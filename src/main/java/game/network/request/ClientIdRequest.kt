/*
 * Sends request code 176 carrying only the client id as an unsigned int, with no userId, then
 * flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class ClientIdRequest(private val clientId: Long) : ServerRequest() {

    init {
        this.state = 176
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(clientId).flushWrite()
    }
}
