/*
 * Writes the same state code and layout as AccountInfoRequest, so the two messages are identical
 * on the wire.
 */
package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the account info (S_CMD_ACCOUNT_INFO, 681).
 */
class AccountDetailsRequest : ServerRequest() {

    init {
        state = 680
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
