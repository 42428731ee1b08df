/*
 * Writes message 602: the code, userId, then gameId as a varlong, and flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class GameIdRequest(val gameId: Long) : ServerRequest() {

    init {
        state = 602
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(gameId).flushWrite()
    }
}
