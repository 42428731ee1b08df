package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the player's own VIP status after login (S_CMD_VIP_STATUS, 769).
 */
class PlayerDataRequest : ServerRequest() {

    init {
        state = 768
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
