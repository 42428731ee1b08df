package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the user properties after login (N_CMD_USER_PROPERTIES, 600).
 */
class UserDataRequest : ServerRequest() {

    init {
        state = 599
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
