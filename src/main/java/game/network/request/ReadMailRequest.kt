/*
 * Writes message 854: the code, userId, mailId as a varlong, then isMarkAll as a boolean.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class ReadMailRequest(val mailId: Long, val isMarkAll: Boolean) : ServerRequest() {

    init {
        state = 854
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(mailId).writeBoolean(isMarkAll).flushWrite()
    }
}
