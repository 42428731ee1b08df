/*
 * Writes message 81, laid out like message 82: the code, then gameId as an unsigned int.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class EnableMessage(private val gameId: Long) : ServerRequest() {

    init {
        state = 81
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(gameId).flushWrite()
    }
}
