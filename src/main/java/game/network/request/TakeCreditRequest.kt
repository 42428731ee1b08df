/*
 * Carries no data of its own: dispatch writes only the state code and the sender's userId.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class TakeCreditRequest : ServerRequest() {

    init {
        state = 763
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
