package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the account statement (the history of the player's transactions) (S_CMD_ACCOUNT_HISTORY, 749).
 */
class AccountHistoryRequest : ServerRequest() {

    init {
        state = 748
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
