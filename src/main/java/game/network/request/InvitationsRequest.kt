/*
 * Writes message 415: the code, userId, then offset, which is written as a compact int like the
 * code itself.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class InvitationsRequest(private val offset: Int) : ServerRequest() {

    init {
        state = 415
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeCompactInt(offset).flushWrite()
    }
}
