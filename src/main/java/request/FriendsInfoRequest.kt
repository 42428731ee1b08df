package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for a page of friends from the offset (S_CMD_FRIENDS_INFO, 414).
 */
class FriendsInfoRequest(val offset: Long) : ServerRequest() {

    init {
        state = 413
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeVarLong(offset).flushWrite()
    }
}
