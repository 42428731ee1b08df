/*
 * Writes message 102 with the same code, userId, gameId and country fields as message 100, but
 * with no password.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LeaveTableRequest(private val gameId: Long, private val country: Short) : ServerRequest() {

    init {
        state = 102
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Leaves a game table that is not restored.
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(gameId).writeShort(country).flushWrite()
    }
}
