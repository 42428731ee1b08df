package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Adds a player to the ignore list (S_CMD_FRIEND_IGNORE_ADD_RESULT, 825).
 */
class IgnoreAddRequest(val uid: Long) : ServerRequest() {

    init {
        state = 824
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(uid).flushWrite()
    }
}
