/*
 * Writes message 844: the code, userId, then mailId as a varlong, and flushes the buffer.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class DeleteMailRequest(val mailId: Long) : ServerRequest() {

    init {
        state = 844
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(mailId).flushWrite()
    }
}
