package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Checks whether a nick can be registered (S_CMD_REG_ACCOUNT_CHECK_NICK_RESULT, 554).
 */
class AuthStatusRequest(private val nick: String) : ServerRequest() {

    init {
        state = 553
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(nick).flushWrite()
    }
}
