package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the summary of the player's transfers (S_CMD_TRANSFERS_INFO, 751).
 */
class TransfersInfoRequest : ServerRequest() {

    init {
        state = 750
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
