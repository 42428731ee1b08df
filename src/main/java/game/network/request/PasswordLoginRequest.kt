/*
 * Sends request code 170 with userId2 as an unsigned int before the inherited userId, then
 * platform and channel bytes and the password string.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class PasswordLoginRequest(val userId2: Long, val platform: Short, val channel: Short, val password: String) : ServerRequest() {

    init {
        this.state = 170
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(userId2).writeVarLong(userId).writeByte(platform).writeByte(channel).writeString(password).flushWrite()
    }
}
