/*
 * Writes message 100: the code, userId, gameId as an unsigned int, country as a short, then
 * password, and flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class JoinTableRequest(private val gameId: Long, private val country: Short, private val password: String) : ServerRequest() {

    init {
        state = 100
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Connects to the game table to restore (S_CMD_CONNECT_OK answers).
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(gameId).writeShort(country).writeString(password).flushWrite()
    }
}
