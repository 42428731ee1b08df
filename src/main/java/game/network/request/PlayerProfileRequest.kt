/*
 * Writes message 635: the code, userId, then playerId as an unsigned int, and flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class PlayerProfileRequest(val playerId: Long) : ServerRequest() {

    init {
        state = 635
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(playerId).flushWrite()
    }
}
