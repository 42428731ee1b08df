/*
 * Sends request code 850 carrying only the code and userId, then flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class PingRequest : ServerRequest() {

    init {
        this.state = 850
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
