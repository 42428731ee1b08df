/*
 * Sends a game's status as one byte after the game id; like SingleMessage, it writes no userId
 * after the state code.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class StatusUpdateMessage(private val gameId: Long, private val status: Short) : ServerRequest() {

    init {
        state = 83
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(gameId).writeByte(status).flushWrite()
    }
}
