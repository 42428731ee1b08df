/*
 * dispatch writes the state code, the sender's userId and then uid as an unsigned int; uid is a
 * public val, so it can be read from the request object.
 */
package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Removes a friend (S_CMD_FRIEND_REMOVE_OK, 810).
 */
class FriendRemoveRequest(val uid: Long) : ServerRequest() {

    init {
        state = 809
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(uid).flushWrite()
    }
}
