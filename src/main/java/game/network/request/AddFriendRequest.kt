/*
 * Writes message 807: the code, userId, then uid as an unsigned int, and flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class AddFriendRequest(val uid: Long) : ServerRequest() {

    init {
        state = 807
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(uid).flushWrite()
    }
}
