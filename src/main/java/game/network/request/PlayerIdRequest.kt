/*
 * Sends request code 183 carrying only playerId as an unsigned int, with no userId, then flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class PlayerIdRequest(private val playerId: Long) : ServerRequest() {
    init {
        state = 183
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(playerId).flushWrite()
    }
}
