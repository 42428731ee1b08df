/*
 * Writes message 765, which carries only the code and userId, then flushes the buffer.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class CancelCreditRequest : ServerRequest() {

    init {
        state = 765
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
