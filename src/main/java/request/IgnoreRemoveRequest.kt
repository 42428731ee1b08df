package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Removes a player from the ignore list (S_CMD_FRIEND_IGNORE_REMOVE_RESULT, 827).
 */
class IgnoreRemoveRequest(val uid: Long) : ServerRequest() {

    init {
        state = 826
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(uid).flushWrite()
    }
}
