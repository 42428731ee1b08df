package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the first statistics of a game (S_CMD_FIRST_STATISTICS_DATA), which the reply hands on
 * with this id.
 */
open class IdRequest(val id: Long) : ServerRequest() {

    init {
        state = 861
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(id).flushWrite()
    }
}
