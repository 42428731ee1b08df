/*
 * Writes message 78 with the code and gameId as an unsigned int, and no user id.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LongMessage(private val gameId: Long) : ServerRequest() {

    init {
        state = 78
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(gameId).flushWrite()
    }
}
