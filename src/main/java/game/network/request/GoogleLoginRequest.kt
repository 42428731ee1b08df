/*
 * Sends request code 518 with userId as a var long, then accessToken, nonce and gmUid as strings,
 * then the timestamp as a plain long.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class GoogleLoginRequest(val accessToken: String, val nonce: String, val gmUid: String, private val timestamp: Long) : ServerRequest() {

    init {
        this.state = 518
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Fields must stay in this exact order, since the buffer carries no field tags.
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeString(accessToken).writeString(nonce).writeString(gmUid).writeLong(timestamp).flushWrite()
    }
}
