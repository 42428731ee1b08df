/*
 * Builds the mail message: dispatch writes the state code, the sender's userId, the thread id, the
 * text and the kind as one byte, in that order.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class SendMailRequest(val threadId: Long, val text: String, private val kind: Short) : ServerRequest() {

    init {
        state = 846
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(threadId).writeString(text).writeByte(kind).flushWrite()
    }
}
