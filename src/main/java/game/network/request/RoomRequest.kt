/*
 * Sends request code 470 with userId as a var long and roomId as an unsigned int, then flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class RoomRequest(private val roomId: Long) : ServerRequest() {

    init {
        this.state = 470
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(roomId).flushWrite()
    }
}
