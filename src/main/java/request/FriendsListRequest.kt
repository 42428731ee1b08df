/*
 * Carries no arguments: dispatch writes only the state code set in init and the sender's userId,
 * then flushes.
 */
package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the friends list (N_CMD_FRIENDS_LIST_MOBILE, 819).
 */
class FriendsListRequest : ServerRequest() {

    init {
        state = 817
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
