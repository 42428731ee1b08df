/*
 * Writes the state code, the sender's userId, then the game id through writeVarLong and the player
 * id through writeUnsignedInt, in that order.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class StatsRequest(private val gameId: Long, private val playerId: Long) : ServerRequest() {

    init {
        state = 633
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(gameId).writeUnsignedInt(playerId).flushWrite()
    }
}
