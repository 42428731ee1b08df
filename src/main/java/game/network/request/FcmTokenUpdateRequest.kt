/*
 * Sends request code 452 with the inherited userId as a var long, the separate userId3 as an
 * unsigned int, then the token string.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class FcmTokenUpdateRequest(private val userId3: Long, private val currentFCMToken: String) : ServerRequest() {

    init {
        this.state = 452
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(userId3).writeString(currentFCMToken).flushWrite()
    }
}
