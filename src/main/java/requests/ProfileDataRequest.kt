package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the player's own cash after login (S_CMD_CASH, 713).
 */
class ProfileDataRequest : ServerRequest() {

    init {
        state = 712
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
