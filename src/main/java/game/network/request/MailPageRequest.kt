package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class MailPageRequest(val categoryCode: Short, private val fromId: Long, private val toId: Long) : ServerRequest() {

    /** The thread (the other player's id) a MAILS page is asked for. */
    val threadId: Long get() = toId

    init {
        state = 417
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Asks for one page of a mail box: the category and the two ids that bound the page.
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeByte(categoryCode).writeVarLong(fromId).writeVarLong(toId).flushWrite()
    }
}
