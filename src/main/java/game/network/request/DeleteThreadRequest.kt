/*
 * Writes message 842: the code, userId and threadId as a varlong, then flushes the buffer.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class DeleteThreadRequest(val threadId: Long) : ServerRequest() {

    init {
        state = 842
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(threadId).flushWrite()
    }
}
