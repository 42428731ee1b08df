/*
 * Writes message 811: the code, userId, inviteId as an unsigned int, then the isAccepted flag as a
 * boolean.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class InvitationResponseRequest(val inviteId: Long, val isAccepted: Boolean) : ServerRequest() {

    init {
        state = 811
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(inviteId).writeBoolean(isAccepted).flushWrite()
    }
}
