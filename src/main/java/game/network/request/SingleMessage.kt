/*
 * Sends a game id alone after the state code, with no userId, unlike most requests in this
 * package.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class SingleMessage(private val gameId: Long) : ServerRequest() {

    init {
        state = 80
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(gameId).flushWrite()
    }
}
