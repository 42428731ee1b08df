/*
 * Writes message 79: the code, then gameId and targetId, both as unsigned ints, with no user id.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class PairMessage(private val gameId: Long, private val targetId: Long) : ServerRequest() {

    init {
        state = 79
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(gameId).writeUnsignedInt(targetId).flushWrite()
    }
}
